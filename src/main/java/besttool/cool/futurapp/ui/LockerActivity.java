/*
 * Settings screen with one checkbox that mirrors the boolean preference "setting_screen". The
 * preference is read on create, defaulting to true when unset, and every toggle writes the new
 * state back and logs an analytics event. The title bar's left button closes the screen.
 */
package besttool.cool.futurapp.ui;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import besttool.cool.futurapp.R;
import besttool.cool.futurapp.base.BaseActivity;
import besttool.cool.futurapp.ui.widget.RippleView;
import besttool.cool.futurapp.utils.Analytics;
import besttool.cool.futurapp.utils.PreferenceHelper;

import com.facebook.appevents.AppEventsLogger;

public class LockerActivity extends BaseActivity {
    private PreferenceHelper preferences;
    private CheckBox lockSwitch;
    private AppEventsLogger eventLogger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_screen_setting_layout);
        MainTitle mainTitle = (MainTitle) findViewById(R.id.main_title);
        mainTitle.setLeftButtonOnclickListener(new RippleView.OnRippleClickListener() {
            @Override
            public void onRippleComplete(RippleView view) {
                finish();
            }
        });
        eventLogger = AppEventsLogger.newLogger(this);
        lockSwitch = (CheckBox) findViewById(R.id.btn_switch);

        // PreferenceHelper is obtained as a shared instance, and the listener below keeps using it
        // after onCreate.
        preferences = PreferenceHelper.getInstance(this);
        // The stored state is applied before the listener is attached, so restoring it neither
        // writes the preference again nor logs an event.
        lockSwitch.setChecked(preferences.getBoolean("setting_screen", true));
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked stores true and logs "open" under "setting_locker", while unchecked
                // stores false and logs "close".
                if (isChecked) {
                    System.out.println("勾选了...");
                    preferences.setBoolean("setting_screen", true);
                    Analytics.logEvent("setting", "setting_locker", "open");
                } else {
                    System.out.println("没勾选了...");
                    preferences.setBoolean("setting_screen", false);
                    Analytics.logEvent("setting", "setting_locker", "close");
                }
            }
        });
    }
}
