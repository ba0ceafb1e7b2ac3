/*
 * Result screen shown after a clean. With the "animAction" extra set to 99, it hides the cooling
 * image and shows the cooled-recently message at once. Otherwise it spins the image for 1.5
 * seconds, then hides it and shows the plural message with the "count" extra, which defaults to 0.
 * Ads are loaded in both cases.
 */
package besttool.cool.futurapp.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import besttool.cool.futurapp.AdsManager;
import besttool.cool.futurapp.R;
import besttool.cool.futurapp.ui.widget.RippleView;

/**
 * Result of a clean. "animAction" 99 means the phone was cooled a few minutes ago: the message
 * shows at once. Otherwise a short cooling animation runs, then the number of apps closed
 * ("count") shows.
 */
public class CoolResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cool_result);

        MainTitle mainTitle = (MainTitle) findViewById(R.id.main_title);
        mainTitle.setLeftButtonOnclickListener(new RippleView.OnRippleClickListener() {
            @Override
            public void onRippleComplete(RippleView rippleView) {
                finish();
            }
        });

        final TextView resultText = (TextView) findViewById(R.id.cool_result_text);
        final ImageView coolingImage = (ImageView) findViewById(R.id.cooling_image);
        // A missing animAction extra reads as 0, which takes the animated path.
        if (getIntent().getIntExtra("animAction", 0) == 99) {
            coolingImage.setVisibility(View.GONE);
            resultText.setText(R.string.cool_result_recently);
        } else {
            // The count is read before the animation starts and held in the listener, because the
            // text can only be filled in when the animation ends.
            final int count = getIntent().getIntExtra("count", 0);
            resultText.setText(R.string.cool_result_cooling);
            // Spins the image one full turn, from 0 to 360 degrees.
            ObjectAnimator animator = ObjectAnimator.ofFloat(coolingImage, "rotation", 0, 360);
            animator.setDuration(1500);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    coolingImage.setVisibility(View.GONE);
                    // count is passed both to choose the plural form and as the format argument,
                    // so 1 and 5 pick different wordings that each contain the number.
                    resultText.setText(getResources().getQuantityString(
                            R.plurals.cool_result_closed, count, count));
                }
            });
            animator.start();
        }

        AdsManager.loadAds(this);
    }
}
