package besttool.cool.futurapp.utils.temperature;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;

/**
 * Reads the CPU temperature in degrees Celsius from the thermal zones, or else from the battery.
 */
public class CpuTemperatureReader {
    private Context context;

    public CpuTemperatureReader(Context context) {
        this.context = context;
    }

    /**
     * The first thermal zone whose temp (millidegrees) gives a plausible value, above 0 and below
     * 100; else the battery temperature of the sticky ACTION_BATTERY_CHANGED intent (tenths of a
     * degree); else 0.
     */
    public double readTemperature() {
        File[] zones = new File("/sys/class/thermal").listFiles();
        if (zones != null) {
            Arrays.sort(zones);
            for (File zone : zones) {
                if (!zone.getName().startsWith("thermal_zone")) {
                    continue;
                }
                double celsius = readZone(new File(zone, "temp"));
                if (celsius > 0 && celsius < 100) {
                    return celsius;
                }
            }
        }
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            return battery.getIntExtra("temperature", 0) / 10.0;
        }
        return 0;
    }

    /**
     * Degrees Celsius from one temp file, or -1 where it can't be read.
     */
    private double readZone(File file) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                return Double.parseDouble(reader.readLine().trim()) / 1000;
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return -1;
        }
    }
}
