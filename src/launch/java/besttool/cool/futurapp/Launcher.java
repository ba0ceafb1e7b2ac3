/*
 * Drives the app under Robolectric from its launcher entry to CPUActivity. It first fakes the
 * battery broadcast and memory figures the app reads, then resolves this package's launcher
 * activity and starts it. After that it idles the main looper one simulated second at a time,
 * starting whatever activity the current one asked for, until a CPUActivity is reached. Once the
 * sampling thread has had real time to deliver results, it prints each visible non-empty text of
 * the window and draws the decor view into a PNG file.
 */
package besttool.cool.futurapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as Android's launcher does, follows it to the main screen,
 * prints the texts that screen shows and writes a picture of it to target/main-screen.png,
 * on a common phone screen of 360x640 dp.
 * Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {

    @Test
    public void launch() throws Exception {
        // The battery broadcast is sticky, so a receiver the app registers later still gets this
        // intent as soon as it registers.
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric has no battery and no RAM figures: the device's are given here.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 352));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB in bytes and 3L << 29 is 1.5 GiB, so DeviceUtils.getMemoryUsage
        // reports (4 - 1.5) / 4 = 62.5 percent.
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Takes the first activity answering MAIN with the LAUNCHER category in this package; an
        // empty result throws IndexOutOfBoundsException here.
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
        // start reads the class name back from this component, so the intent must be made explicit
        // before it is passed on.
        intent.setClassName(context, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity activity = start(intent);
        // Each pass runs one simulated second of main-thread work, so delayed startActivity calls
        // fire. getNextStartedActivity removes the intent it returns, so each started activity is
        // built only once.
        while (!(activity instanceof CPUActivity)) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = start(next);
            }
        }
        // The main screen samples on its own thread, about one sample a second.
        for (int i = 0; i < 4; i++) {
            // This pause is real time, not looper time: the sampler thread runs on the wall clock,
            // and the idle that follows runs what it posted to the main thread.
            Thread.sleep(1200);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }

        View root = activity.getWindow().getDecorView();
        print(root);
        // The width and height come from the layout that setup() performed on the configured
        // 360x640 dp screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen written to " + file.getAbsolutePath());
        activity.finish();
    }

    /**
     * Builds the activity class named in the intent's component and takes it through create, start
     * and resume with setup(). An intent without an explicit component makes getComponent() return
     * null here.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Started " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view) {
        // A view that is not VISIBLE hides its whole subtree, so its children are skipped as well.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons also extend TextView, so their labels are printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
