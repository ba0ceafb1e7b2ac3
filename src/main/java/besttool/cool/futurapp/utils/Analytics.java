package besttool.cool.futurapp.utils;

import android.util.Log;

/**
 * The app has no analytics backend: each event is written as one line to Android's log.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    public static void logEvent(String event) {
        Log.i(TAG, event);
    }

    public static void logEvent(String category, String action) {
        Log.i(TAG, category + " " + action);
    }

    public static void logEvent(String category, String action, String label) {
        Log.i(TAG, category + " " + action + " " + label);
    }
}
