/*
 * Splash screen that opens CPUActivity, first showing a native ad when none was shown in the last
 * three minutes. startSplash starts the ad request and a timeout of 5 seconds with ads or 2
 * without; if no ad has loaded when the timeout fires, the app moves on. A loaded ad moves the
 * logo up, fades in the ad view and runs a six-second countdown, after which onSkipClick may open
 * CPUActivity. The leaving flag, set by finish and onDestroy, stops late callbacks from animating
 * or navigating.
 */
package besttool.cool.futurapp.ui.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import besttool.cool.futurapp.CPUActivity;

import com.google.android.gms.ads.AdListener;

public class SplashActivity extends Activity {


    private ImageView logoView;
    private TextView nameView;
    private View splashView;
    private boolean leaving;
    /**
     * Set only by the ad listener; when it is true, the splash timeout leaves the activity on this
     * screen.
     */
    private boolean adLoaded;
    private View adsView;
    private TextView adsCounterView;
    private CountDownTimer countDownTimer;
    /**
     * Becomes true when the countdown ends, and onSkipClick waits for it.
     */
    private boolean countdownFinished = false;
    private NativeAdsAdvance adsContainer;

    private int getLayoutId(String id) {
        return getResources().getIdentifier(id, "layout", getPackageName());
    }

    private int getIdId(String id) {
        return getResources().getIdentifier(id, "id", getPackageName());
    }

    private void startSplash() {
        leaving = false;
        final boolean shouldShowAds = shouldShowAds();
        if(shouldShowAds){
            loadAd();
        }
        // Posted on logoView, so the check runs on the UI thread once the delay has passed.
        logoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skip once the activity is finishing or destroyed
                if(leaving) return;

                // Once an ad has loaded, this timeout does nothing and leaving the screen waits
                // for onSkipClick.
                if(!adLoaded){
                    openMain();
                }

            }
        }, shouldShowAds ? 5000 : 2000);
    }

    private void loadAd() {
        adsContainer.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdListener() {
            @Override
            public void onAdLoaded() {
                adLoaded = true;
                // An ad that arrives after the timeout has already finished the activity is not
                // shown.
                if(!leaving)
                    animateLogoUp();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adLoaded = false;
            }
        });
    }

    private void animateLogoUp() {
        // The time is stored when the ad is shown, not when it is requested, so the three-minute
        // gap counts from display.
        recordAdShown();
        nameView.setVisibility(View.GONE);
        // Centres the logo, 18dp shorter, in a band 160dp tall at the top. For example, at density
        // 2 with a 200px logo whose top is at 600px: targetHeight is 164, targetY is (320 - 164)/2
        // = 78, so the logo moves up 522px.
        int targetHeight = logoView.getHeight() - dpToPx(this, 18f);
        int targetY = (dpToPx(this, 160f) - targetHeight) / 2;
        int distance = logoView.getTop() - targetY;
        logoView.animate()
                .setDuration(400)
                .translationY(-distance)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showAdsView();
                    }
                });
    }

    private void showAdsView() {
        adsView.setVisibility(View.VISIBLE);
        adsContainer.setAlpha(0f);
        adsContainer.animate()
                .setDuration(600)
                .alpha(1f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startCountdown();
                    }
                });
    }

    private void startCountdown() {
        // Runs for six seconds with one tick per second. Ticks show whole seconds, truncated, so
        // 4999ms left shows 4.
        countDownTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int sec = (int) (millisUntilFinished / 1000);
                adsCounterView.setText("" + sec);
            }

            @Override
            public void onFinish() {
                countdownFinished = true;
                adsCounterView.setVisibility(View.GONE);
            }
        }.start();
    }

    //Open CPUActivity
    private void openMain() {
        startActivity(new Intent(this, CPUActivity.class));
        finish();
    }

    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; 10dp at density 1.75 is
        // 17.5, which becomes 18.
        return (int) (dp * density + 0.5f);
    }

    public boolean shouldShowAds() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        long lastTimeShowAds = sharedPreferences.getLong("last_time_show_ads", 0L);
        long currentTime = System.currentTimeMillis();
        // The stored time defaults to 0, so with nothing recorded the gap is huge and ads are
        // shown; 3*60*1000 is 180000ms.
        return (currentTime - lastTimeShowAds) > 3 * 60 * 1000;
    }

    public void recordAdShown() {
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putLong("last_time_show_ads", System.currentTimeMillis())
                .apply();
    }


    @Override
    public void finish() {
        leaving = true;
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId("activity_splash"));

        logoView = (ImageView) findViewById(getIdId("splash_icon"));
        nameView = (TextView) findViewById(getIdId("splash_name"));
        splashView = findViewById(getIdId("splash_view"));
        adsView = findViewById(getIdId("splash_ads_view"));
        adsCounterView = (TextView) findViewById(getIdId("ads_counter_text"));
        adsContainer = (NativeAdsAdvance) findViewById(getIdId("ads_container"));

        startSplash();
    }

    @Override
    protected void onDestroy() {
        leaving = true;
        // A countdown still running would keep ticking into the destroyed views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    public void onSkipClick(View v) {
        // Skipping is only allowed once the countdown has finished
        if (!countdownFinished || leaving) return;
        openMain();
    }
}
