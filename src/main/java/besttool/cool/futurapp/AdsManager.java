/*
 * Holds one process-wide interstitial ad and loads the banner placed in an activity's layout.
 * set(context) replaces the shared instance each time, and the constructor requests the first
 * interstitial at once. get() called before any set() creates an instance without a context, and
 * that instance never gets an interstitial. After each close, the interstitial's listener requests
 * the next ad.
 */
package besttool.cool.futurapp;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdsManager {

    private static AdsManager mInstance;

    private Context mContext;
    private InterstitialAd mInterstitialAd;

    /**
     * Each call builds a new instance and issues a fresh interstitial request; the previous
     * instance is dropped.
     */
    public static void set(Context context) {
        mInstance = new AdsManager(context);
    }

    public static AdsManager get() {
        if (mInstance == null) {
            mInstance = new AdsManager(null);
        }
        return mInstance;
    }

    /**
     * The context is cast to Activity, so it must be one whose layout contains R.id.adView; the
     * banner is set to GONE when its load fails, so a failed ad takes no space.
     */
    public static void loadAds(Context activity) {
        final AdView adView = (AdView) ((Activity) activity).findViewById(R.id.adView);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    private AdsManager(Context context) {
        mContext = context;

        initInterstitial();
    }

    public void showInterstitial() {
        // An instance from get() before set() has no interstitial.
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
        }
    }

    /**
     * With a null context nothing is created, which leaves mInterstitialAd null for both
     * showInterstitial and requestNewInterstitial.
     */
    private void initInterstitial() {
        if (mContext != null) {
            mInterstitialAd = new InterstitialAd(mContext);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            // onAdClosed requests the next ad so one is loaded for the following show.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });

            requestNewInterstitial();
        }
    }

    private void requestNewInterstitial() {
        if (mInterstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }
}
