/*
 * Stand-in for Google's mobile ads SDK, which no registry here serves. No ad server can be
 * reached here, so ads come only from tests, which subclass these.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
