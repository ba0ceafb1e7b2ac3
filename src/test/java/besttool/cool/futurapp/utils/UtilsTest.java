/*
 * Checks DeviceUtils' memory usage and Fahrenheit conversion, that CpuTemperatureReader returns a
 * plausible Celsius value, and that SafeClickListener drops repeat clicks. The click test moves
 * time by idling the main looper, which advances the clock its 500 ms window depends on.
 */
package besttool.cool.futurapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import besttool.cool.futurapp.utils.temperature.CpuTemperatureReader;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void memoryUsageFahrenheitAndTemperatureReading() {
        Context c = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 8000000000L;
        memory.availMem = 3000000000L;
        shadowOf((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Used share is (8e9 - 3e9) / 8e9 = 62.5 percent.
        assertEquals(62.5f, DeviceUtils.getMemoryUsage(c), 0.001f);
        // -40 is where both scales meet, and 100 maps to 212.
        assertEquals(-40f, DeviceUtils.toFahrenheit(-40f), 0f);
        assertEquals(212f, DeviceUtils.toFahrenheit(100f), 0f);
        // A thermal zone of the host or else the battery's 35.2, in Celsius.
        c.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 352));
        double t = new CpuTemperatureReader(c).readTemperature();
        // The value is the failure message, so a wrong reading is shown.
        assertTrue(String.valueOf(t), t > 0 && t < 100);
    }

    @Test
    public void safeClickDropsTapsWithinHalfASecond() {
        // A one-element array, since the anonymous class can capture only effectively final
        // locals.
        final int[] clicks = {0};
        SafeClickListener listener = new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                clicks[0]++;
            }
        };
        listener.onClick(null);
        // Same instant as the first click, so it is dropped.
        listener.onClick(null);
        idle(499);
        // At 499 ms the click is still inside the window and dropped.
        listener.onClick(null);
        assertEquals(1, clicks[0]);
        idle(1);
        // At 500 ms a click counts again, so the dropped click at 499 ms did not restart the
        // window.
        listener.onClick(null);
        assertEquals(2, clicks[0]);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }
}
