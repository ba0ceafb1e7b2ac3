/*
 * Drives the main screen's settings menu under Robolectric and checks what rows 0 to 4 do: open
 * settings, share, send feedback mail, rate and add a launcher shortcut. Every activity is built
 * through start(), which records its controller in the static started list so tearDown can run
 * each one down to destroy; SettingsActivityTest reuses start, follow, tap and stopAll. Navigation
 * is checked by chaining follow(), which consumes the next started intent, asserts its target
 * class and builds that activity. Stored switches and badges are asserted by reading the default
 * SharedPreferences directly.
 */
package besttool.cool.futurapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import besttool.cool.futurapp.CPUActivity;
import besttool.cool.futurapp.R;
import besttool.cool.futurapp.dialog.RateDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingMenuViewTest {
    /**
     * Static so the helpers, also called from SettingsActivityTest, share one registry; stopAll
     * empties it after each test so the next test starts with none.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * The application's default preferences, read directly so each assertion sees the value a tap
     * stored.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * Created lazily by menu(), so one test can open several rows on the same main activity.
     */
    private CPUActivity main;

    @After
    public void tearDown() {
        stopAll();
    }

    static void stopAll() {
        for (ActivityController<?> c : started) {
            // Runs the lifecycle down to destroy in the order the activities were started.
            c.pause().stop().destroy();
        }
        started.clear();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so the returned
        // activity is laid out and takes clicks.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Returns the oldest started intent not yet read and removes it, so each call consumes one
        // start; if nothing was started, the next line fails on null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /** Clicks and idles past the ripple, whose end runs the action. */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Advances the paused main looper by one second and runs every task due in that span,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private View item(int index) {
        // Rows are the children of menu_area in order, so index 0 is the first row.
        return ((ViewGroup) main.findViewById(R.id.menu_area)).getChildAt(index);
    }

    private static int point(View in) {
        // Yields VISIBLE, INVISIBLE or GONE for the red_point badge inside the given view.
        return in.findViewById(R.id.red_point).getVisibility();
    }

    private void menu(int index) {
        if (main == null) {
            main = start(CPUActivity.class, null);
        }
        // The title button must show the menu, and a row click must hide it again before the row's
        // action is checked.
        tap(main, R.id.main_title_right_button);
        assertEquals(View.VISIBLE, main.findViewById(R.id.setting_menu).getVisibility());
        item(index).performClick();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.setting_menu).getVisibility());
    }

    private Intent chooser(String action) {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Share and feedback start a chooser that wraps the real intent in EXTRA_INTENT; this
        // unwraps it and checks its action.
        assertEquals(Intent.ACTION_CHOOSER, next.getAction());
        Intent inner = next.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, inner.getAction());
        return inner;
    }

    @Test
    public void settingsSwitchesAreStoredAndRowsOpenTheirScreens() {
        menu(0);
        SettingsActivity settings = follow(main, SettingsActivity.class);
        TextView unit = settings.findViewById(R.id.tv_unit);
        assertEquals("\u02daC", unit.getText().toString());
        tap(settings, R.id.btn_unit_switch);
        // Each getBoolean default is the opposite of the expected value, so a missing key also
        // fails the assertion.
        assertFalse(prefs.getBoolean("temperature_unit", true));
        assertEquals("\u02daF", unit.getText().toString());
        tap(settings, R.id.btn_unit_switch);
        assertTrue(prefs.getBoolean("temperature_unit", false));
        assertEquals("\u02daC", unit.getText().toString());
        tap(settings, R.id.bt_down_remind_switch);
        assertFalse(prefs.getBoolean("temperature_remind", true));
        // Tapping one switch does not store the others: uninstall_remind stays unwritten until its
        // own switch is tapped.
        assertFalse(prefs.contains("uninstall_remind"));
        tap(settings, R.id.bt_uninstall_remind_switch);
        assertFalse(prefs.getBoolean("uninstall_remind", true));
        tap(settings, R.id.setting_locker);
        follow(settings, LockerActivity.class);
        tap(settings, R.id.setting_introduction);
        follow(settings, IntroductionActivity.class);
    }

    @Test
    public void shareStartsTheChooserAndClearsTheRedPoints() {
        menu(1);
        // The most recently shown dialog, here the share dialog that row 1 opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share_dialog_share).performClick();
        idle();
        Intent send = chooser(Intent.ACTION_SEND);
        // The shared text carries the app's package as an id= parameter.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + main.getPackageName()));
        assertFalse(dialog.isShowing());
        // One share hides the title's badge, makes the row's badge invisible rather than gone, and
        // stores red_point_once as false.
        assertEquals(View.GONE, point(main.findViewById(R.id.main_title)));
        assertEquals(View.INVISIBLE, point(item(1)));
        assertFalse(prefs.getBoolean("red_point_once", true));
    }

    @Test
    public void feedbackRateAndShortcutItems() {
        menu(2);
        assertTrue(chooser(Intent.ACTION_SENDTO).getData().toString().startsWith("mailto:"));

        menu(3);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog);
        rate.findViewById(R.id.rate_dialog_rate).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link names this app by its package in the id query parameter.
        assertEquals(main.getPackageName(), store.getData().getQueryParameter("id"));
        assertFalse(rate.isShowing());

        // The shadow application adds every broadcast to this list, so the size taken before
        // menu(4) isolates the one the shortcut row sends.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        int before = sent.size();
        menu(4);
        assertEquals(before + 1, sent.size());
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(before).getAction());
        Intent target = sent.get(before).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The shortcut launches MiddleActivity rather than the main activity.
        assertEquals(MiddleActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void dismissButtonsAndDoubleTapsDoNothingMore() {
        menu(1);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_dialog_cancel).performClick();
        menu(3);
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.rate_dialog_later).performClick();
        assertFalse(share.isShowing() || rate.isShowing());
        // Neither cancel nor later started any activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        // With no share done, the row's badge stays visible and red_point_once keeps its default.
        assertEquals(View.VISIBLE, point(item(1)));
        assertTrue(prefs.getBoolean("red_point_once", true));

        // A second tap while the ripple runs is ignored, so settings opens once.
        tap(main, R.id.main_title_right_button);
        item(0).performClick();
        item(0).performClick();
        idle();
        follow(main, SettingsActivity.class);
        // Null shows the second click queued no second start.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
