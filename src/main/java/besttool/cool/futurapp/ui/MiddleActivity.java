/*
 * Invisible routing screen that checks how long ago "clear_time" was stored. If more than three
 * minutes have passed it opens CleanActivity, otherwise CoolResultActivity, and then it finishes
 * itself.
 */
package besttool.cool.futurapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import besttool.cool.futurapp.utils.PreferenceHelper;

public class MiddleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(this);
            // The stored value is compared with System.currentTimeMillis(), and its default of 0
            // sends a first launch to CleanActivity. The limit is 1000*60*3 = 180000 ms, so a
            // value stored 100000 ms ago opens CoolResultActivity instead.
            long cleanTime = preferenceHelper.getLong("clear_time", 0l);
            if(System.currentTimeMillis() - cleanTime > 1000*60*3){
                Intent scanIntent = new Intent(this, CleanActivity.class);
                scanIntent.putExtra("shortcut","shortcut");
                startActivity(scanIntent);
            }else{
                Intent scanIntent = new Intent(this, CoolResultActivity.class);
                scanIntent.putExtra("animAction", 99);
                startActivity(scanIntent);
            }
        } catch (Exception e) {
        }

        // Reached even when a start threw, because the catch swallows every exception, so this
        // activity never stays on screen.
        finish();
    }

    /**
     * Overridden with an empty body that does not call super, so no instance state is saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }
}
