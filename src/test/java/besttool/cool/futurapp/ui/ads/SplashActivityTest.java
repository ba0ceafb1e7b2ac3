/*
 * Tests the splash screen's two paths: with no ad it opens the main activity after a delay, and
 * with a served native app-install ad it shows the ad with a skip countdown. AdLoader.serve sets
 * the ad that every load hands out, and tearDown resets it so no other test inherits it. Time
 * moves only when idle() advances the paused main looper, so splash delays and the loader's
 * delayed callback run under the test's control. Native graphics mode lets composed bitmaps be
 * drawn and read back pixel by pixel, which the tileImages test needs.
 */
package besttool.cool.futurapp.ui.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import besttool.cool.futurapp.CPUActivity;
import besttool.cool.futurapp.R;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {

    @After
    public void tearDown() {
        // The served ad is static in AdLoader, so without this reset the next test's loads would
        // still receive it.
        AdLoader.serve(null);
    }

    @Test
    public void opensMainAfterTwoSecondsOrAfterFiveWhenAdsAreDueAndNoneComes() {
        Context app = RuntimeEnvironment.getApplication();
        // Ads shown just now: the splash waits 2000 ms; with preferences cleared, ads are due and
        // it waits 5000 ms for one that never loads.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("last_time_show_ads", System.currentTimeMillis()).commit();
        assertMainOpensAfter(2000);

        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        assertMainOpensAfter(5000);
    }

    @Test
    public void servedAdShowsAndSkipOpensMainOnlyAfterCountdown() {
        AdLoader.serve(new NativeAppInstallAd() {
            public CharSequence getHeadline() { return "Head"; }
            public CharSequence getBody() { return "Body"; }
            public CharSequence getCallToAction() { return "Get"; }
            public NativeAd.Image getIcon() { return image(8, 8, 0xFF00FF00); }
            public List<NativeAd.Image> getImages() { return Arrays.asList(image(10, 20, 0xFFFF0000)); }
            public VideoController getVideoController() { return new VideoController(); }
        });
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView counter = splash.findViewById(R.id.ads_counter_text);
        // Polls in 16 ms steps, at most 200 times or 3.2 s, until the countdown text appears,
        // which marks the ad as shown.
        for (int i = 0; i < 200 && counter.getText().length() == 0; i++) {
            idle(16);
        }
        View logo = splash.findViewById(R.id.splash_icon);
        // Layout top plus translation gives the logo's drawn top edge.
        float top = logo.getTop() + logo.getTranslationY();
        // The logo moves up into the band above the ad.
        assertTrue(logo.getTranslationY() < 0 && top >= 0
                && top + logo.getHeight() <= splash.findViewById(R.id.splash_ads_view).getTop());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_name).getVisibility());
        assertEquals("Head", text(splash, R.id.app_install_title));
        assertEquals("Body", text(splash, R.id.app_install_content));
        assertNotNull(((ImageView) splash.findViewById(R.id.app_install_iv_content)).getDrawable());
        // Showing the ad records last_time_show_ads.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(splash)
                .getLong("last_time_show_ads", 0) > 0);

        String seen = "";
        View skip = splash.findViewById(R.id.splash_skip);
        // Each round reads the counter, clicks skip and advances one second; clicks while the
        // count runs open nothing, so the texts read 6 down to 1.
        for (int i = 0; i < 6; i++) {
            seen += counter.getText();
            skip.performClick();
            idle(1000);
        }
        assertEquals("654321", seen);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(View.GONE, counter.getVisibility());
        // Once the counter is gone, skip opens the main activity.
        skip.performClick();
        assertMainOpened(splash);

        NativeAdsAdvance built = new NativeAdsAdvance(splash);
        built.loadAd("unit", null);
        // One second passes the loader's 300 ms round trip, so the served ad has been bound.
        idle(1000);
        assertEquals("Head", ((TextView) built.findViewById(R.id.app_install_title)).getText().toString());
    }

    @Test
    public void tileImagesComposesNarrowImagesAndSetsAWideOneAsItIs() {
        Context app = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(app);
        // Lays the view out 650 px wide, the width the composed bitmap must match.
        view.layout(0, 0, 650, 100);
        int h = (int) (200 * app.getResources().getDisplayMetrics().density);
        // Tiles are h/2 wide: 650 px holds n of them with the rest spread over n - 1 gaps.
        NativeAd.Image red = image(10, 20, 0xFFFF0000), blue = image(10, 20, 0xFF0000FF);
        NativeAdsAdvance advance = new NativeAdsAdvance(app);
        advance.tileImages(app, view, Arrays.asList(red, blue));
        Bitmap composed = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(650, composed.getWidth());
        assertEquals(h, composed.getHeight());
        // At density 1, h = 200, so w = 100, n = 650 / 100 = 6 and gap = (650 - 600) / 5 = 10: the
        // first tile ends at x 99, x 105 is white gap and the second tile starts at x 110.
        int w = h / 2, n = 650 / w, gap = (650 - n * w) / (n - 1);
        assertEquals(0xFFFF0000, composed.getPixel(w - 1, 0));
        assertEquals(0xFFFFFFFF, composed.getPixel(w + gap / 2, 0));
        assertEquals(0xFF0000FF, composed.getPixel(w + gap, 0));
        // Tiles cycle through the two images, so the sixth tile, ending at x 649, is blue down to
        // the last row.
        assertEquals(0xFF0000FF, composed.getPixel(649, h - 1));

        NativeAd.Image wide = image(300, 100, 0xFF00FF00);
        advance.tileImages(app, view, Arrays.asList(wide));
        // A single 300 by 100 image is set unchanged, as the very same drawable.
        assertSame(wide.getDrawable(), view.getDrawable());
    }

    private static NativeAd.Image image(int width, int height, int color) {
        final ShapeDrawable drawable = new ShapeDrawable();
        // The intrinsic size is what tileImages sees as the image's size; the paint color fills
        // it.
        drawable.setIntrinsicWidth(width);
        drawable.setIntrinsicHeight(height);
        drawable.getPaint().setColor(color);
        return new NativeAd.Image() {
            public Drawable getDrawable() { return drawable; }
        };
    }

    private static String text(SplashActivity splash, int id) {
        return ((TextView) splash.findViewById(id)).getText().toString();
    }

    private static void assertMainOpensAfter(long ms) {
        // The delay starts between onCreate and the end of setup().
        long created = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long shown = SystemClock.uptimeMillis();
        // The clock is already at shown, so this step stops one ms before the deadline measured
        // from created.
        idle(created + ms - 1 - shown);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Brings the clock to shown + ms, the latest the deadline can fall, so the start must have
        // happened by then.
        idle(shown - created + 1);
        assertMainOpened(splash);
    }

    private static void assertMainOpened(SplashActivity splash) {
        assertEquals(CPUActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Opening the main activity also finishes the splash.
        assertTrue(splash.isFinishing());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }
}
