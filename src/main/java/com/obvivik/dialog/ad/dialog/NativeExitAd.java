/*
 * A FrameLayout that inflates a layout holding two ad views, one for app-install ads and one for
 * content ads, and requests a native ad through the Google Mobile Ads AdLoader. Whichever format
 * is delivered is bound into its own view while the other view is hidden. The loader's load and
 * failure events are passed on to the caller's AdListener. Image assets go through tileImages,
 * which either repeats the ad's images side by side in one bitmap or shows the first image alone.
 */
package com.obvivik.dialog.ad.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

/**
 * Native Ad with Admob
 */
public class NativeExitAd extends FrameLayout {

    private NativeAppInstallAdView installAdView;
    private NativeContentAdView contentAdView;
    /**
     * Kept for use in loadAd and tileImages after construction.
     */
    private Context context;

    public NativeExitAd(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this frame as root attaches the layout to it and returns the frame, so
        // the lookups below search the inflated children.
        View adView = inflate(context, getLayoutId("native_ads_exit"), this);
        installAdView = (NativeAppInstallAdView) adView.findViewById(getViewId("app_install_ad_view"));
        contentAdView = (NativeContentAdView) adView.findViewById(getViewId("app_content_ad_view"));
    }

    public void loadAd(final AdListener listener) {
        // The loader registers for both the install and the content format. Whichever one the
        // server returns triggers its own bind method.
        AdLoader.Builder builder = new AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000000");

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                bindInstallAd(appInstallAd);
            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd appContentAd) {
                bindContentAd(appContentAd);
            }
        });

        // Video assets start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adOptions.build());

        // Passes success and failure on to the listener given to loadAd. A null listener is
        // allowed and simply receives nothing.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                if (listener != null) {
                    listener.onAdFailedToLoad(i);
                }
            }
        }).build().loadAd(new AdRequest.Builder().addTestDevice("4BC88E9AC22B6FCD5B071ED03D6DB563").build());

    }

    /**
     * First shows the install view and hides the content view. Then it registers the asset views
     * with the ad view and fills in the text. Finally it chooses the media: video content goes to
     * the MediaView with the static image hidden, and otherwise the images are tiled into the
     * ImageView with the MediaView hidden.
     */
    private void bindInstallAd(NativeAppInstallAd appInstallAd) {
        contentAdView.setVisibility(View.GONE);
        installAdView.setVisibility(View.VISIBLE);
        installAdView.setHeadlineView(installAdView.findViewById(getViewId("app_install_title")));
        installAdView.setBodyView(installAdView.findViewById(getViewId("app_install_content")));
        installAdView.setCallToActionView(installAdView.findViewById(getViewId("app_install_callToAction")));

        ((TextView) installAdView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView) installAdView.getBodyView()).setText(appInstallAd.getBody());
        ((Button) installAdView.getCallToActionView()).setText(appInstallAd.getCallToAction());

        MediaView adMedia = (MediaView) installAdView.findViewById(getViewId("app_install_iv_content_video"));
        ImageView img = (ImageView) installAdView.findViewById(getViewId("app_install_iv_content"));
        if (appInstallAd.getVideoController().hasVideoContent()) {
            installAdView.setMediaView(adMedia);
            img.setVisibility(View.GONE);
        } else {
            installAdView.setImageView(img);
            adMedia.setVisibility(View.GONE);
            tileImages(context, img, appInstallAd.getImages());
        }

        // setNativeAd comes last, after every asset view has been registered and filled.
        installAdView.setNativeAd(appInstallAd);
    }

    /**
     * Works like bindInstallAd but for content ads. Here the ImageView is always used with tiled
     * images, and there is no video branch.
     */
    private void bindContentAd(NativeContentAd appContentAd) {
        installAdView.setVisibility(View.GONE);
        contentAdView.setVisibility(View.VISIBLE);

        contentAdView.setHeadlineView(contentAdView.findViewById(getViewId("app_content_title")));
        contentAdView.setImageView(contentAdView.findViewById(getViewId("app_content_iv_content")));
        contentAdView.setBodyView(contentAdView.findViewById(getViewId("app_content_content")));
        contentAdView.setCallToActionView(contentAdView.findViewById(getViewId("app_content_callToAction")));

        ((TextView) contentAdView.getHeadlineView()).setText(appContentAd.getHeadline());
        ((TextView) contentAdView.getBodyView()).setText(appContentAd.getBody());
        ((Button) contentAdView.getCallToActionView()).setText(appContentAd.getCallToAction());


        List<NativeAd.Image> images = appContentAd.getImages();
        ImageView img = (ImageView) contentAdView.getImageView();
        tileImages(context, img, images);


        contentAdView.setNativeAd(appContentAd);
    }


    private int getLayoutId(String formatName) {
        return getResources().getIdentifier(formatName, "layout", getContext().getPackageName());
    }


    private int getViewId(String formatName) {
        return getResources().getIdentifier(formatName, "id", getContext().getPackageName());
    }


    /**
     * Returns without changing the view when the list is null or empty.
     */
    public void tileImages(Context context, ImageView imageView, List<NativeAd.Image> images) {
        if (images == null || images.size() <= 0) {
            return;
        }

        int imgH, imgW;
        // A view that has not been laid out yet reports width 0, so the screen width is used
        // instead.
        int width = imageView.getWidth();
        if (width <= 0) {
            width = context.getResources().getDisplayMetrics().widthPixels;
        }
        // The target height is 200 dp converted to pixels, for example 400 px at density 2.
        imgH = (int) (200.0f * context.getResources().getDisplayMetrics().density);

        Drawable first = images.get(0).getDrawable();
        // The width keeps the first image's aspect ratio. A drawable 50 wide and 100 high at imgH
        // 400 gives imgW = 400 / 100 * 50 = 200.
        imgW = (int) (imgH / (float) first.getIntrinsicHeight() * first.getIntrinsicWidth());

        // Tiling happens only when two scaled images fit in the width. For a positive imgW this
        // also makes count at least 2, so the divisor count - 1 below is never zero.
        if (imgW * 2 < width) {
            // create bitmap with the images side by side
            Bitmap bitmap = Bitmap.createBitmap(width, imgH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);

            int count = width / imgW;
            // Leftover width is spread evenly between the images. With width 1080 and imgW 200,
            // count is 5 and imgGap = (1080 - 1000) / 4 = 20. Image i then spans x from 220*i to
            // 220*i + 200, and the last one ends exactly at 1080.
            int imgGap = (int) ((float) (width - imgW * count) / ((float) count - 1));
            for (int i = 0; i < count; i++) {

                NativeAd.Image adImage;
                // When there are fewer images than slots, the last image is repeated to fill the
                // row.
                if (i < images.size()) {
                    adImage = images.get(i);
                } else {
                    adImage = images.get(images.size() - 1);
                }
                Drawable image = adImage.getDrawable();

                image.setBounds(imgGap * i + imgW * i, 0, imgGap * i + imgW * (i + 1), imgH);
                image.draw(canvas);
            }

            imageView.setImageBitmap(bitmap);
        } else {
            // When the image is too wide to tile, the first image's drawable is set directly, with
            // no composed bitmap.
            imageView.setImageDrawable(images.get(0).getDrawable());
        }
    }
}
