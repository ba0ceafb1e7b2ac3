/*
 * Runs a monitor loop on its own thread. Each pass reads the temperature through
 * CpuTemperatureReader and measures CPU usage with DeviceUtils.getCpuUsage, then gives both to
 * whichever CoolingCallback is set. Clients get the instance through LocalBinder, set a callback
 * and call startMonitoring. onDestroy ends the loop, and the volatile fields are what the two
 * threads share.
 */
package besttool.cool.futurapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import besttool.cool.futurapp.utils.DeviceUtils;
import besttool.cool.futurapp.utils.temperature.CpuTemperatureReader;

/**
 * Samples temperature and CPU usage on a background thread and hands each sample to the callback
 * while one is set, until the service is destroyed.
 */
public class ControlService extends Service {

    public interface CoolingCallback {
        void updateTemperature(float temperature, float rate);
    }

    public class LocalBinder extends Binder {
        public ControlService getService() {
            return ControlService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    /**
     * Volatile because the UI thread sets it while the monitor thread reads it.
     */
    private volatile CoolingCallback callback;
    private volatile boolean destroyed;
    private Thread thread;

    public static void startService(Context context) {
        context.startService(new Intent(context, ControlService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setCallback(CoolingCallback callback) {
        this.callback = callback;
    }

    /**
     * Each pass takes about a second, the pause of DeviceUtils.getCpuUsage.
     */
    public void startMonitoring() {
        final CpuTemperatureReader reader = new CpuTemperatureReader(this);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!destroyed) {
                    float temperature = (float) reader.readTemperature();
                    float rate = DeviceUtils.getCpuUsage();
                    // Reads the callback once, so a setCallback(null) between the null check and
                    // the call cannot cause a NullPointerException.
                    CoolingCallback current = callback;
                    // destroyed is checked again because a pass takes about a second, and the
                    // service may have been destroyed during it.
                    if (current != null && !destroyed) {
                        current.updateTemperature(temperature, rate);
                    }
                }
            }
        });
        thread.start();
    }

    @Override
    public void onDestroy() {
        // The flag is set before the interrupt, so the loop sees it as soon as the interrupted
        // sleep in getCpuUsage returns early.
        destroyed = true;
        if (thread != null) {
            thread.interrupt();
        }
        super.onDestroy();
    }
}
