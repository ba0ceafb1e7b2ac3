/*
 * Static introduction screen that inflates its layout, logs a visit event and wires the title
 * bar's left button to close the activity.
 */
package besttool.cool.futurapp.ui;

import android.os.Bundle;

import besttool.cool.futurapp.R;
import besttool.cool.futurapp.base.BaseActivity;
import besttool.cool.futurapp.ui.widget.RippleView;
import besttool.cool.futurapp.utils.Analytics;

public class IntroductionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_intro);
        Analytics.logEvent("introduction_screen_visit");
        MainTitle mainTitle = (MainTitle) findViewById(R.id.main_title);
        // The listener only takes effect because MainTitle was inflated from XML, which is the
        // constructor path that builds its buttons.
        mainTitle.setLeftButtonOnclickListener(new RippleView.OnRippleClickListener() {
            @Override
            public void onRippleComplete(RippleView view) {
                finish();
            }
        });
    }
}
