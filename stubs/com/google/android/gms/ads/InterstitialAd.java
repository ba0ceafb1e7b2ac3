/*
 * Stand-in for Google's mobile ads SDK, which no registry here serves. No ad server can be
 * reached here, so an interstitial loads only while a test has called serve(true).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. A load ends in onAdFailedToLoad(ERROR_CODE_NO_FILL), or in onAdLoaded while
 * serve(true) is in force, a round trip after the load; show() after a load ends in onAdClosed.
 * Callbacks come on the main thread.
 */
public class InterstitialAd {
    private static boolean serving;

    private AdListener adListener;
    private boolean loaded;

    /**
     * For tests only: while true, loads succeed.
     */
    public static void serve(boolean serve) {
        serving = serve;
    }

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        final boolean served = serving;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (served) {
                    loaded = true;
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        }, AdRequest.ROUND_TRIP_MS);
    }

    /**
     * Does nothing unless an ad has loaded since the last show.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdClosed();
            }
        });
    }
}
