/*
 * Keeps one shared interstitial ad and reports its load results to an optional caller-supplied
 * listener. set(context) builds a new instance only when none exists or the existing one has no
 * context, so the first real context is kept. The constructor issues the first request, and every
 * close triggers another one. The listener receives onAdLoaded and onAdFailedToLoad from the ad,
 * plus an onAdFailedToLoad(0) call just before each new request.
 */
package besttool.cool.futurapp;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class TriggerAdsManager {

    private static TriggerAdsManager mInstance;

    private Context mContext;
    private InterstitialAd mInterstitialAd;
    private AdListener mAdListener;

    public static void set(Context context) {
        // A context-less instance left by an earlier get() is replaced here, so calls made before
        // set() do not block later ads.
        if (mInstance == null || mInstance.getContext() == null) {
            mInstance = new TriggerAdsManager(context);
        }
    }

    public static TriggerAdsManager get() {
        if (mInstance == null) {
            mInstance = new TriggerAdsManager(null);
        }
        return mInstance;
    }

    private TriggerAdsManager(Context context) {
        mContext = context;

        initInterstitial();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The listener is set after construction, so it misses the call made before the first request
     * but can still receive that request's result if it arrives later.
     */
    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void showInterstitial() {
        // An instance from get() before set() has no interstitial.
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
        }
    }

    private void initInterstitial() {
        if (mContext != null) {
            mInterstitialAd = new InterstitialAd(mContext);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            // onAdClosed starts a new request; onAdFailedToLoad and onAdLoaded are passed on to
            // mAdListener when one is set.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    if (mAdListener != null) {
                        mAdListener.onAdFailedToLoad(i);
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (mAdListener != null) {
                        mAdListener.onAdLoaded();
                    }
                }
            });

            requestNewInterstitial();
        }
    }

    /**
     * mAdListener gets onAdFailedToLoad(0) before loadAd, so a listener sees this call ahead of
     * the outcome of every new request.
     */
    private void requestNewInterstitial() {
        if (mInterstitialAd != null) {
            if (mAdListener != null) {
                mAdListener.onAdFailedToLoad(0);
            }

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }
}
