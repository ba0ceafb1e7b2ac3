/*
 * Drives CPUActivity under Robolectric to check its ad dialogs: the exit dialog opened by back,
 * the cross-promotion dialog shown on some resumes, the native ad placed in the exit dialog, and
 * the interstitial trigger plate on the title. Each test starts the activity through start, which
 * keeps the controller so tearDown can destroy it and reset what the ad classes serve. setUp
 * clears the trigger manager's static instance by reflection before every test. The main looper is
 * idled by hand; idle moves it one second so posted ad work has run before an assertion.
 */
package besttool.cool.futurapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obvivik.dialog.ad.dialog.AntivirusDialogAd;
import com.obvivik.dialog.ad.dialog.NativeExitAd;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdDialogsTest {
    private ActivityController<CPUActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The trigger manager keeps the first title's interstitial for the whole process.
        Field instance = TriggerAdsManager.class.getDeclaredField("mInstance");
        // mInstance is a private static field, so it must be made accessible first; set with a
        // null target writes the static field itself and clears it.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        // Only the most recent controller is torn down here, in the normal pause, stop, destroy
        // order; a test that starts a second activity destroys the first one itself.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Both setters are called on the classes, so what they serve would otherwise carry a
        // native ad or a loading interstitial into the next test.
        AdLoader.serve(null);
        InterstitialAd.serve(false);
    }

    @Test
    public void backOpensExitDialogWhoseButtonsCancelExitOrOpenDeveloperPage() {
        // Cancel must dismiss the dialog and leave the activity running, while yes must finish it;
        // back fails at once if a dialog is not showing.
        CPUActivity activity = start();
        Dialog exit = back(activity);
        click(exit, R.id.dialog_ad_antivirus_exit_cancel);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        click(back(activity), R.id.dialog_ad_antivirus_exit_yes);
        assertTrue(activity.isFinishing());

        // The third button is checked on a fresh activity because the previous one is already
        // finishing.
        controller.destroy();
        activity = start();
        click(back(activity), R.id.dialog_ad_antivirus_action_btn);
        // The action button must both start a view intent for the developer page and finish the
        // activity.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=SampleStudio", page.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void crossPromotionShowsOnSecondResumeAndEveryFifthAfterWhileRemovalAppAbsent() {
        start();
        // The shown-dialog count after each resume is appended as one digit, so the whole run is
        // compared as a single string. The start counts as resume one; "0111112" means none after
        // it, one after resume 2, still one through resume 6, and a second one after resume 7.
        String shown = "" + ShadowDialog.getShownDialogs().size();
        for (int resume = 2; resume <= 7; resume++) {
            controller.pause().resume();
            shown += ShadowDialog.getShownDialogs().size();
        }
        assertEquals("0111112", shown);
        // The newest shown dialog must be the promotion dialog and not some other dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AntivirusDialogAd);
    }

    @Test
    public void withRemovalAppInstalledNoPromotionAndExitDialogShowsNativeAd() {
        // With this package installed, no promotion dialog may appear on any resume and the exit
        // dialog must hold a native ad.
        PackageInfo removal = new PackageInfo();
        removal.packageName = "com.virus.removal.for.android";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(removal);
        // One bitmap drawable serves as both the single list image and the logo; the ad's fixed
        // headline lets the test find it inside the exit dialog.
        final Drawable art = new BitmapDrawable(null, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        final NativeAd.Image image = new NativeAd.Image() {
            public Drawable getDrawable() { return art; }
        };
        AdLoader.serve(new NativeContentAd() {
            public CharSequence getHeadline() { return "Head"; }
            public CharSequence getBody() { return "Body"; }
            public CharSequence getCallToAction() { return "Get"; }
            public List<NativeAd.Image> getImages() { return Arrays.asList(image); }
            public NativeAd.Image getLogo() { return image; }
            public CharSequence getAdvertiser() { return "Adv"; }
        });
        CPUActivity activity = start();
        // Start plus seven more resumes passes both resume 2 and resume 7, where the other test
        // saw promotion.
        for (int resume = 0; resume < 7; resume++) {
            controller.pause().resume();
        }
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // Idling before back lets the native ad request finish, so the exit dialog can place the
        // ad as its line's first child.
        idle();
        ViewGroup line = back(activity).findViewById(R.id.dialog_ad_antivirus_line);
        assertEquals(View.VISIBLE, line.getVisibility());
        assertTrue(line.getChildAt(0) instanceof NativeExitAd);
        assertEquals("Head", ((TextView) line.findViewById(R.id.app_content_title)).getText().toString());
    }

    @Test
    public void titleShowsTriggerWhenInterstitialLoadsAndTapShowsIt() {
        // Before any title has set a context there is no interstitial to show.
        AdsManager.get().showInterstitial();
        // No context is set yet; the test relies on both calls returning without showing anything
        // or throwing.
        TriggerAdsManager.get().showInterstitial();
        // From here on the interstitial load succeeds.
        InterstitialAd.serve(true);
        CPUActivity activity = start();
        // The window manager tells a shown activity's window that it is visible; Robolectric does not.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // The idle lets the interstitial load finish, after which the plate must be visible.
        idle();
        View plate = activity.findViewById(R.id.search_plate);
        assertEquals(View.VISIBLE, plate.getVisibility());
        // A tap must show the interstitial and hide the plate at once, before any idle.
        plate.performClick();
        assertEquals(View.INVISIBLE, plate.getVisibility());
        // Showing ends in onAdClosed, which loads the next interstitial and shows the plate again.
        idle();
        assertEquals(View.VISIBLE, plate.getVisibility());
    }

    /**
     * setup runs create, start, postCreate, resume and visible; the following idle runs whatever
     * the activity posted on startup. The controller is kept in the field for tearDown and for the
     * pause and resume loops.
     */
    private CPUActivity start() {
        controller = Robolectric.buildActivity(CPUActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Returns the newest dialog after back, and fails the test there if it is not showing.
     */
    private static Dialog back(CPUActivity activity) {
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * The idle after the click runs any work the click posted, so the caller can assert right
     * away.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Past an ad request's round trip. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }
}
