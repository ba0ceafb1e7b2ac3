/*
 * Checks CPUActivity's main screen under Robolectric: the temperature text with its unit and
 * warning state, the memory and CPU rates, the cool button, the settings menu and the launcher
 * shortcut. Behaviour is chosen by writing preferences through PreferenceHelper before or during a
 * test. setUp posts a sticky battery broadcast so a battery reading exists. The activity's
 * sampling thread posts readings to the main looper; a test either waits for one with nextSample
 * or stops the thread with stopSampling and pushes values through show. Each started controller is
 * kept so tearDown can destroy it.
 */
package besttool.cool.futurapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import besttool.cool.futurapp.ui.CleanActivity;
import besttool.cool.futurapp.ui.CoolResultActivity;
import besttool.cool.futurapp.ui.HelpWeb;
import besttool.cool.futurapp.ui.LockerActivity;
import besttool.cool.futurapp.ui.MiddleActivity;
import besttool.cool.futurapp.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CPUActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * getInstance keeps one helper while the application context stays the same, so every helper
     * taken with this application shares the instance and the default preferences.
     */
    private final PreferenceHelper prefs = PreferenceHelper.getInstance(app);
    private final List<ActivityController<CPUActivity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        // Sticky, so registerReceiver with a null receiver, as CpuTemperatureReader calls it,
        // returns this intent with its temperature extra of 352.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 352));
    }

    @After
    public void tearDown() {
        // Destroying each activity also ends its sampling thread, as the note on stopSampling
        // says, so no thread from one test keeps posting into the next.
        for (ActivityController<CPUActivity> c : started) {
            c.destroy();
        }
    }

    @Test
    public void showsBatteryTemperatureWarningInFahrenheitAndRates() throws Exception {
        // Battery only, so the host's own sensors don't count.
        prefs.setBoolean("temperature_exception", true);
        // 1000 total with 380 available leaves 620 in use, which the screen must show as 62%.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 1000;
        memory.availMem = 380;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        CPUActivity a = start();
        TextView status = a.findViewById(R.id.temperature_text);
        // The battery's 35 plus the loop's drift of at most 2.7 either way.
        assertEquals(35f, celsius(nextSample(a, "")), 2.75f);
        assertEquals(a.getString(R.string.cpu_main_normal_des), status.getText().toString());
        // The rates are read only after 600 ms of main-looper time, so whatever fills them has
        // run.
        idle(600);
        assertEquals("62%", text(a, R.id.text_memory_rate));
        // The CPU rate depends on the host, so only its form is checked: one to three digits and a
        // percent sign.
        assertTrue(text(a, R.id.text_cpu_rate).matches("\\d{1,3}%"));

        // Sampling stops first so a thread sample cannot overwrite the value that show sets.
        stopSampling(a);
        // False selects Fahrenheit: 45 × 9/5 + 32 gives the 113.0 expected.
        prefs.setBoolean("temperature_unit", false);
        assertEquals("113.0˚F", show(a, 45f));
        // 45 is over the warning point, so the text turns red, the status becomes the abnormal
        // message and the button switches to its cool-down label.
        assertEquals(a.getColor(R.color.main_page_warning_red), status.getCurrentTextColor());
        assertEquals(a.getString(R.string.cpu_main_unnormal_des), status.getText().toString());
        assertEquals(a.getString(R.string.cpu_cool_down_button_msg), text(a, R.id.btn_detect_overheating));
    }

    @Test
    public void coolButtonOpensScanOrRecentResult() {
        CPUActivity a = start();
        View button = a.findViewById(R.id.btn_detect_overheating);
        // With no clear_time stored the button must open the scan screen; a clear_time one minute
        // old must instead open the result screen with animAction 99.
        button.performClick();
        assertEquals(CleanActivity.class.getName(), nextStarted(a));
        prefs.setLong("clear_time", System.currentTimeMillis() - 60000);
        idle(1000);
        button.performClick();
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(CoolResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(99, result.getIntExtra("animAction", 0));
    }

    @Test
    public void menuButtonShowsMenuAfterRippleAndOutsideTouchHidesIt() {
        CPUActivity a = start();
        View menu = a.findViewById(R.id.setting_menu);
        a.findViewById(R.id.main_title_right_button).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        // Right after the click the menu is still gone; it must be visible once 400 ms of looper
        // time have passed.
        idle(400);
        assertEquals(View.VISIBLE, menu.getVisibility());
        View root = a.getWindow().getDecorView();
        // A down event 5 px from the left and 5 px above the bottom of the decor view is the
        // outside touch that alone must hide the menu.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, root.getHeight() - 5, 0));
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void warnOpensHelpAndLockScreenRowOpensLocker() {
        CPUActivity a = start();
        View warn = a.findViewById(R.id.setting_warn);
        View lock = a.findViewById(R.id.setting_lock_screen);
        // With default preferences the lock-screen row is hidden and the warn row opens the help
        // page.
        assertEquals(View.GONE, lock.getVisibility());
        warn.performClick();
        assertEquals(HelpWeb.class.getName(), nextStarted(a));
        prefs.setBoolean("setting_screen", false);
        // Writing setting_screen as false and resuming the same activity must swap the two rows,
        // so the preference is read again on resume.
        started.get(0).pause().resume();
        assertEquals(View.GONE, warn.getVisibility());
        assertEquals(View.VISIBLE, lock.getVisibility());
        lock.performClick();
        assertEquals(LockerActivity.class.getName(), nextStarted(a));
    }

    @Test
    public void firstStartOfAVersionAddsTheShortcutOnce() {
        start();
        // Two starts in one run must send exactly one shortcut broadcast; only INSTALL_SHORTCUT
        // intents are counted.
        start();
        List<Intent> sent = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                sent.add(i);
            }
        }
        assertEquals(1, sent.size());
        assertEquals(app.getString(R.string.shortcut_name), sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The shortcut's target intent must name MiddleActivity.
        Intent target = sent.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MiddleActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void warningStartsAboveFortyInTheShownUnit() throws Exception {
        CPUActivity a = start();
        stopSampling(a);
        TextView status = a.findViewById(R.id.temperature_text);
        String normal = a.getString(R.string.cpu_main_normal_des);
        // 40.0 keeps the normal message and 40.1 brings the warning, so the comparison is a strict
        // greater-than.
        assertEquals("40.0˚c", show(a, 40f));
        assertEquals(normal, status.getText().toString());
        show(a, 40.1f);
        assertEquals(a.getString(R.string.cpu_main_unnormal_des), status.getText().toString());
        // The unit is read again for every sample; 40 C is exactly 104 F.
        prefs.setBoolean("temperature_unit", false);
        // The status is checked again after this sample: at 104.0 F it must be normal and white.
        assertEquals("104.0˚F", show(a, 40f));
        assertEquals(normal, status.getText().toString());
        assertEquals(a.getColor(R.color.white), status.getCurrentTextColor());
    }

    @Test
    public void justAfterCoolingItNeverGoesAboveTheReading() throws Exception {
        prefs.setBoolean("temperature_exception", true);
        // cool_start set to now marks a cooling run that has just begun.
        prefs.setLong("cool_start", System.currentTimeMillis());
        CPUActivity a = start();
        String shown = "";
        boolean fell = false;
        // Each nextSample call passes the previous text, so the four readings are four successive
        // changes; at least one must fall below 35.
        for (int i = 0; i < 4; i++) {
            shown = nextSample(a, shown);
            float t = celsius(shown);
            // Never above the battery's 35, and at most 2.7 below it.
            assertTrue(shown, t <= 35f && t >= 32.3f);
            fell |= t < 35f;
        }
        assertTrue(fell);
    }

    /**
     * Each controller goes into started so tearDown can destroy it, including both from the
     * shortcut test.
     */
    private CPUActivity start() {
        ActivityController<CPUActivity> c = Robolectric.buildActivity(CPUActivity.class).setup();
        started.add(c);
        return c.get();
    }

    /**
     * Advances the main looper's clock by ms and runs everything that falls due in that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private static String text(CPUActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so two calls see two successive
     * starts.
     */
    private static String nextStarted(CPUActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Waits at most 5 s for the sampling thread (a sample a second) to change the text. */
    private static String nextSample(CPUActivity a, String previous) throws InterruptedException {
        // 100 rounds of 50 ms make the 5 s bound; idling each round runs the text update the
        // thread posted.
        for (int i = 0; i < 100 && text(a, R.id.cpu_temperature).equals(previous); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return text(a, R.id.cpu_temperature);
    }

    /** Ends the sampling thread as onDestroy does, so only the test's own samples are shown. */
    private static void stopSampling(CPUActivity a) throws InterruptedException {
        // interrupt then join for at most 5 s; the idle afterwards runs any update posted before
        // the thread ended.
        a.thread.interrupt();
        a.thread.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float celsius(String shown) {
        // Only Celsius texts end in ˚c; the two-character suffix is cut before parsing, so
        // "35.4˚c" gives 35.4.
        assertTrue(shown, shown.endsWith("˚c"));
        return Float.parseFloat(shown.substring(0, shown.length() - 2));
    }

    private static String show(CPUActivity a, float celsius) {
        // Calls the activity's update directly with the given Celsius value and 0.5 as second
        // argument, then idles so the returned text is what the screen shows.
        a.updateTemperature(celsius, 0.5f);
        shadowOf(Looper.getMainLooper()).idle();
        return text(a, R.id.cpu_temperature);
    }
}
