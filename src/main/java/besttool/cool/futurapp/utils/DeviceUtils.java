package besttool.cool.futurapp.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Memory and CPU load of the device, and the unit conversion for temperatures.
 */
public class DeviceUtils {

    /**
     * Percent of RAM in use, from ActivityManager's MemoryInfo.
     */
    public static float getMemoryUsage(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return (info.totalMem - info.availMem) * 100f / info.totalMem;
    }

    /**
     * Busy share (0 to 1) of CPU time between two reads of /proc/stat one second apart. Blocks
     * for that second; returns 0 after it where /proc/stat can't be read. An interrupt ends the
     * pause early and stays set on the thread.
     */
    public static float getCpuUsage() {
        long[] first = readCpuTimes();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        long[] second = readCpuTimes();
        if (first == null || second == null) {
            return 0;
        }
        long total = second[0] - first[0];
        long idle = second[1] - first[1];
        if (total <= 0) {
            return 0;
        }
        return (float) (total - idle) / total;
    }

    /**
     * Total and idle (idle plus iowait) jiffies from the first line of /proc/stat, or null.
     */
    private static long[] readCpuTimes() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/stat"));
            String[] fields = reader.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < fields.length; i++) {
                total += Long.parseLong(fields[i]);
            }
            long idle = Long.parseLong(fields[4]);
            if (fields.length > 5) {
                idle += Long.parseLong(fields[5]);
            }
            return new long[]{total, idle};
        } catch (Exception e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static float toFahrenheit(float celsius) {
        return celsius * 9 / 5 + 32;
    }
}
