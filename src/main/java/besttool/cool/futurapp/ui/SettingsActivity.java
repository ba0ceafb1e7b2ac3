/*
 * Settings screen with a back button in the title, two rows that open LockerActivity and
 * IntroductionActivity, and three checkboxes. The checkboxes are bound to the boolean preferences
 * "temperature_unit", "temperature_remind" and "uninstall_remind", all defaulting to true. Each
 * checkbox is set from storage before its listener is attached, and each toggle writes the new
 * value. The unit checkbox also keeps a label in step, showing ˚C when checked and ˚F when not.
 */
package besttool.cool.futurapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import besttool.cool.futurapp.R;
import besttool.cool.futurapp.base.BaseActivity;
import besttool.cool.futurapp.ui.widget.RippleView;
import besttool.cool.futurapp.utils.Analytics;
import besttool.cool.futurapp.utils.PreferenceHelper;

public class SettingsActivity extends BaseActivity {

    private PreferenceHelper preferences;
    private CheckBox remindSwitch;
    private TextView unitText;
    private CheckBox unitSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);

        MainTitle mainTitle = (MainTitle) findViewById(R.id.main_title);
        mainTitle.setLeftButtonOnclickListener(new RippleView.OnRippleClickListener() {
            @Override
            public void onRippleComplete(RippleView view) {
                finish();
            }
        });
        RippleView lockerSet = (RippleView) findViewById(R.id.setting_locker);
        lockerSet.setOnRippleCompleteListener(new RippleView.OnRippleClickListener() {
            @Override
            public void onRippleComplete(RippleView view) {
                startActivity(new Intent(SettingsActivity.this, LockerActivity.class));
            }
        });
        RippleView introduction = (RippleView) findViewById(R.id.setting_introduction);
        introduction.setOnRippleCompleteListener(new RippleView.OnRippleClickListener() {
            @Override
            public void onRippleComplete(RippleView view) {
                startActivity(new Intent(SettingsActivity.this, IntroductionActivity.class));
            }
        });

        //华氏摄氏度
        unitText = (TextView) findViewById(R.id.tv_unit);
        preferences = PreferenceHelper.getInstance(this);
        // The label starts from the stored unit: true, the default, shows ˚C and false shows ˚F.
        if(preferences.getBoolean("temperature_unit", true)){
            unitText.setText("\u02daC");
        }else{
            unitText.setText("\u02daF");
        }

        unitSwitch = (CheckBox) findViewById(R.id.btn_unit_switch);
        // Applied before the listener is set, so loading the stored value fires no write and no
        // analytics.
        unitSwitch.setChecked(preferences.getBoolean("temperature_unit", true));
        unitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked stores true and shows ˚C but logs "close" for "setting_fahrenheit".
                // Unchecked stores false, shows ˚F and logs "open".
                if (isChecked) {
                    System.out.println("勾选了...");
                    preferences.setBoolean("temperature_unit", true);
                    unitText.setText("\u02daC");
                    Analytics.logEvent("setting", "setting_fahrenheit", "close");
                } else {
                    System.out.println("没勾选了...");
                    preferences.setBoolean("temperature_unit", false);
                    Analytics.logEvent("setting", "setting_fahrenheit", "open");
                    unitText.setText("\u02daF");
                }
            }
        });

        //提醒
        remindSwitch = (CheckBox) findViewById(R.id.bt_down_remind_switch);
        // Restores the reminder state before the listener is attached, for the same reason as the
        // unit checkbox.
        remindSwitch.setChecked(preferences.getBoolean("temperature_remind", true));
        remindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked logs "open" under "setting_down_remind" and unchecked logs "close".
                if (isChecked) {
                    System.out.println("勾选了...");
                    preferences.setBoolean("temperature_remind", true);
                    Analytics.logEvent("setting", "setting_down_remind", "open");
                } else {
                    System.out.println("没勾选了...");
                    preferences.setBoolean("temperature_remind", false);
                    Analytics.logEvent("setting", "setting_down_remind", "close");
                }
            }
        });
        //卸载提醒
        remindSwitch = (CheckBox) findViewById(R.id.bt_uninstall_remind_switch);
        // The same remindSwitch field now holds the uninstall checkbox. The reminder checkbox
        // keeps its own listener, but after onCreate the field refers only to this view.
        remindSwitch.setChecked(preferences.getBoolean("uninstall_remind", true));
        remindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This toggle only writes "uninstall_remind" and logs no analytics event.
                if (isChecked) {
                    System.out.println("勾选了...");
                    preferences.setBoolean("uninstall_remind", true);
                } else {
                    System.out.println("没勾选了...");
                    preferences.setBoolean("uninstall_remind", false);
                }
            }
        });
    }
}
