/*
 * A FrameLayout that inflates the native_ads_advance layout, finds an app-install ad view and a
 * content ad view inside it, and fills whichever one matches the native ad that loads. loadAd
 * stores the caller's AdListener and builds an AdLoader that asks for both formats, with video
 * starting muted. The format callback fills the views, while load and failure events are forwarded
 * to the stored listener. Layouts and view ids are resolved by name at runtime through
 * getIdentifier, so the layout must define every id these methods look up.
 */
package besttool.cool.futurapp.ui.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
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

public class NativeAdsAdvance extends FrameLayout {
    private NativeAppInstallAdView appInstallAdView;
    private NativeContentAdView contentAdView;
    /**
     * Kept from initView for AdLoader.Builder and tileImages.
     */
    private Context context;
    /**
     * Read by the loader's callbacks when they fire, so a later loadAd call redirects the events
     * of a request still in flight.
     */
    private AdListener adListener;

    public NativeAdsAdvance(Context context) {
        super(context);
        initView(context);
    }

    public NativeAdsAdvance(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NativeAdsAdvance(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // getIdentifier returns 0 when no layout of this name exists in the app package.
        int layoutID = getLayoutId("native_ads_advance");
        inflate(context, layoutID, this);
        // The inflater calls onFinishInflate only for a frame inflated from a layout; calling it
        // here too lets a frame built in code find its ad views.
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both ad views are looked up after inflation; the logs record whether each was found,
        // since both populate methods dereference them.
        appInstallAdView = (NativeAppInstallAdView) findViewById(getIdentifierId("app_install_ad_view"));
        contentAdView = (NativeContentAdView) findViewById(getIdentifierId("app_content_ad_view"));
        Log.d("tapi", "mNativeAppInstallAdView == null " + (appInstallAdView == null));
        Log.d("tapi", "mNativeContentAdView == null " + (contentAdView == null));
    }

    /**
     * The listener may be null, since the forwarding callbacks check for that.
     */
    public void loadAd(String adUnit, AdListener listener) {
        adListener = listener;
        requestAds(adUnit);
    }

    private void requestAds(String adUnitId) {
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);

        // Either format may come back. Each has its own listener, which fills the matching ad view
        // and hides the other.
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                populateAppInstallAd(appInstallAd);
            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                populateContentAd(contentAd);
            }
        });

        VideoOptions videoOption = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOption).build();

        builder.withNativeAdOptions(adOptions);

        // Wraps the caller's listener so that a null one is skipped.
        AdLoader adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                if (adListener != null)
                    adListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (adListener != null)
                    adListener.onAdFailedToLoad(errorCode);
            }

        }).build();

        // The request marks one device as a test device, so ads served to that device are test
        // ads.
        adLoader.loadAd(new AdRequest.Builder()
                .addTestDevice("4BEA8A9C3A6EEF6AF8C4BF0FC4742642")
                .build());
    }

    /**
     * Registers each asset view with the install ad view so the SDK knows which views show the
     * headline, body, call to action and icon. The texts and the icon drawable are then copied in.
     */
    private void populateAppInstallAd(NativeAppInstallAd nativeAd) {
        contentAdView.setVisibility(View.GONE);
        appInstallAdView.setVisibility(View.VISIBLE);
        appInstallAdView.setHeadlineView(appInstallAdView.findViewById(getIdentifierId("app_install_title")));
        appInstallAdView.setBodyView(appInstallAdView.findViewById(getIdentifierId("app_install_content")));
        appInstallAdView.setCallToActionView(appInstallAdView.findViewById(getIdentifierId("app_install_callToAction")));
        appInstallAdView.setIconView(appInstallAdView.findViewById(getIdentifierId("app_install_icon")));
        ((TextView) appInstallAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) appInstallAdView.getBodyView()).setText(nativeAd.getBody());
        ((Button) appInstallAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((ImageView) appInstallAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());

        MediaView mediaView = (MediaView) appInstallAdView.findViewById(getIdentifierId("app_install_iv_content_video"));
        ImageView imageView = (ImageView) appInstallAdView.findViewById(getIdentifierId("app_install_iv_content"));
        Log.d("tapi", "mediaView == null " + (mediaView == null));
        // With video, the MediaView shows it and the still image is hidden. Otherwise the image
        // view is registered and filled by tileImages, and the MediaView is hidden.
        if (nativeAd.getVideoController().hasVideoContent()) {
            appInstallAdView.setMediaView(mediaView);
            imageView.setVisibility(View.GONE);
        } else {
            appInstallAdView.setImageView(imageView);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = nativeAd.getImages();

            tileImages(context, imageView, images);
        }

        // Called last, once every asset view is registered and filled.
        appInstallAdView.setNativeAd(nativeAd);

    }

    /**
     * Same flow as the install ad, but with an advertiser line and a logo instead of an icon, and
     * the images always go through tileImages.
     */
    private void populateContentAd(NativeContentAd nativeAd) {
        appInstallAdView.setVisibility(View.GONE);
        contentAdView.setVisibility(View.VISIBLE);
        contentAdView.setHeadlineView(contentAdView.findViewById(getIdentifierId("app_content_title")));
        contentAdView.setImageView(contentAdView.findViewById(getIdentifierId("app_content_iv_content")));
        contentAdView.setBodyView(contentAdView.findViewById(getIdentifierId("app_content_content")));
        contentAdView.setCallToActionView(contentAdView.findViewById(getIdentifierId("app_content_callToAction")));
        contentAdView.setLogoView(contentAdView.findViewById(getIdentifierId("app_content_icon")));
        contentAdView.setAdvertiserView(contentAdView.findViewById(getIdentifierId("app_content_tv_advertiser")));

        ((TextView) contentAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) contentAdView.getBodyView()).setText(nativeAd.getBody());
        ((Button) contentAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((TextView) contentAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());

        List<NativeAd.Image> images = nativeAd.getImages();

        tileImages(context, (ImageView) contentAdView.getImageView(), images);

        NativeAd.Image logoImage = nativeAd.getLogo();

        // A missing logo is made INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (logoImage == null) {
            contentAdView.getLogoView().setVisibility(INVISIBLE);
        } else {
            ((ImageView) contentAdView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            contentAdView.getLogoView().setVisibility(VISIBLE);
        }

        contentAdView.setNativeAd(nativeAd);

    }

    private int getLayoutId(String layoutResName) {
        return getResources().getIdentifier(layoutResName, "layout", getContext().getPackageName());
    }

    private int getIdentifierId(String content) {
        // Resolves a view id from its resource name in the app package; the result is 0 when no
        // such id exists.
        return getResources().getIdentifier(content, "id", getContext().getPackageName());
    }


    // Repeats the images side by side when a single one is much narrower than the view
    public void tileImages(Context context, ImageView imageView, List<NativeAd.Image> images) {
        // Null or empty images leave the image view unchanged.
        if (images != null && images.size() > 0) {
            int width = imageView.getWidth();
            // Before the view is laid out its width is 0, so the screen width is used instead.
            if (width <= 0) {
                width = context.getResources().getDisplayMetrics().widthPixels;
            }
            // The target height is 200dp. The first image is scaled to that height and its width
            // by the same ratio. For example, at density 3 the height is 600px, and a 200×300
            // image gives a ratio of 2 and an imageWidth of 400.
            int height = (int) (200 * context.getResources().getDisplayMetrics().density);
            float ratio = (float) height / images.get(0).getDrawable().getIntrinsicHeight();
            int imageWidth = (int) (images.get(0).getDrawable().getIntrinsicWidth() * ratio);
            // Tiling happens only when at least two scaled images fit across; otherwise the first
            // image is shown alone.
            if (imageWidth * 2 < width) {
                Bitmap composedImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(composedImage);
                // White fills the gaps between tiles.
                canvas.drawColor(Color.WHITE);
                // Continuing the example with a width of 1080: 1080/400 gives 2 tiles, and (1080 -
                // 800)/1 gives 280px between them. numTile is at least 2 here, so numTile - 1 is
                // never 0.
                int numTile = width / imageWidth;
                int padding = (int) ((width - imageWidth * numTile) / (float) (numTile - 1));

                for (int x = 0; x < numTile; ++x) {
                    Drawable image;
                    // When there are more tiles than images, the last image is drawn again.
                    if (x >= images.size()) {
                        image = images.get(images.size() - 1).getDrawable();
                    } else {
                        image = images.get(x).getDrawable();
                    }
                    // Tile x starts at x times (imageWidth + padding). In the example, tile 0
                    // spans 0–400 and tile 1 spans 680–1080.
                    image.setBounds(x * padding + x * imageWidth, 0, x * padding + (x + 1) * imageWidth, height);
                    image.draw(canvas);
                }

                imageView.setImageBitmap(composedImage);

            } else {
                imageView.setImageDrawable(images.get(0).getDrawable());
            }
        }
    }
}
