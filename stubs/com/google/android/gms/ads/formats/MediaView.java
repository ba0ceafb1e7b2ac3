/*
 * Stand-in for Google's mobile ads SDK, which no registry here serves. No ad server can be
 * reached here and no video plays, so this is an empty frame.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
