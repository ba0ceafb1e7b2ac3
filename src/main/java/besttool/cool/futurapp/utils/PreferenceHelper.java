package besttool.cool.futurapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Single helper over the app's default SharedPreferences.
 */
public class PreferenceHelper {

    private static PreferenceHelper mInstance;

    private final Context mContext;
    private final SharedPreferences mPreferences;

    /**
     * A new instance is made when the application context changes, so a helper never writes to
     * the preferences of an application that is gone.
     */
    public static PreferenceHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (mInstance == null || mInstance.mContext != appContext) {
            mInstance = new PreferenceHelper(appContext);
        }
        return mInstance;
    }

    private PreferenceHelper(Context context) {
        mContext = context;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }
}
