/*
 * Checks the screens reached from settings: the locker switch, the introduction and help pages
 * with their back buttons, the help page chosen per locale, and that stored values show when
 * settings opens. Activities come from SettingMenuViewTest's start, follow and tap, which record
 * each controller so tearDown's stopAll destroys them. Switch state is read both from the CheckBox
 * views and from the default SharedPreferences.
 */
package besttool.cool.futurapp.ui;

import static besttool.cool.futurapp.ui.SettingMenuViewTest.follow;
import static besttool.cool.futurapp.ui.SettingMenuViewTest.start;
import static besttool.cool.futurapp.ui.SettingMenuViewTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import besttool.cool.futurapp.CPUActivity;
import besttool.cool.futurapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        SettingMenuViewTest.stopAll();
    }

    private static boolean checked(Activity activity, int id) {
        // The id must name a CheckBox, or the cast throws ClassCastException.
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    @Test
    public void lockerStoresItsSwitch() {
        SettingsActivity settings = start(SettingsActivity.class, null);
        tap(settings, R.id.setting_locker);
        LockerActivity locker = follow(settings, LockerActivity.class);
        // The locker switch shows checked while setting_screen is absent, so a missing key reads
        // as on.
        assertTrue(checked(locker, R.id.btn_switch));
        assertFalse(prefs.contains("setting_screen"));
        tap(locker, R.id.btn_switch);
        // Defaults are the opposite of the expected value, so only a stored value passes.
        assertFalse(prefs.getBoolean("setting_screen", true));
        tap(locker, R.id.btn_switch);
        assertTrue(prefs.getBoolean("setting_screen", false));
    }

    @Test
    @Config(qualifiers = "de")
    public void introductionAndHelpCloseFromTheirBackButtons() {
        SettingsActivity settings = start(SettingsActivity.class, null);
        tap(settings, R.id.setting_introduction);
        IntroductionActivity intro = follow(settings, IntroductionActivity.class);
        tap(intro, R.id.main_title_left_button);
        // isFinishing shows the back button called finish on the introduction.
        assertTrue(intro.isFinishing());

        CPUActivity main = start(CPUActivity.class, null);
        // Help is opened from the main screen's setting_warn button, not from settings.
        tap(main, R.id.setting_warn);
        HelpWeb help = follow(main, HelpWeb.class);
        WebView web = help.findViewById(R.id.help_web);
        assertEquals("file:///android_asset/web_de.html", shadowOf(web).getLastLoadedUrl());
        tap(help, R.id.main_title_left_button);
        assertTrue(help.isFinishing());
    }

    @Test
    public void helpPicksAnExistingPageForEachLocale() throws Exception {
        // Each pair is a resource qualifier and the page suffix expected; fr and en-rIN both fall
        // back to en.
        String[][] cases = {{"zh-rCN", "cn"}, {"zh-rTW", "tw"}, {"es-rUS", "es"}, {"pt-rBR", "pt"},
                {"ru", "ru"}, {"ja", "ja"}, {"ko", "ko"}, {"tr", "tr"}, {"it", "it"}, {"fr", "en"},
                {"en-rIN", "en"}};
        for (String[] c : cases) {
            // Changes the configuration before the next activity is built, so each HelpWeb reads
            // its own locale.
            RuntimeEnvironment.setQualifiers(c[0]);
            HelpWeb help = start(HelpWeb.class, null);
            String url = shadowOf((WebView) help.findViewById(R.id.help_web)).getLastLoadedUrl();
            assertEquals(c[0], "file:///android_asset/web_" + c[1] + ".html", url);
            // Opening the named asset proves the chosen page exists; open throws IOException
            // otherwise.
            help.getAssets().open(url.substring(url.lastIndexOf('/') + 1)).close();
        }
        // Indonesian is "in" on Android but "id" on the JDK that runs these tests.
        RuntimeEnvironment.getApplication().getAssets().open("web_in.html").close();
    }

    @Test
    public void storedValuesShowOnOpeningWithoutBeingRewritten() {
        // All three are stored as off before settings is built, so onCreate must read them.
        prefs.edit().putBoolean("temperature_unit", false).putBoolean("temperature_remind", false)
                .putBoolean("setting_screen", false).commit();
        SettingsActivity settings = start(SettingsActivity.class, null);
        assertEquals("\u02daF", ((TextView) settings.findViewById(R.id.tv_unit)).getText().toString());
        assertFalse(checked(settings, R.id.btn_unit_switch) || checked(settings, R.id.bt_down_remind_switch));
        // uninstall_remind has no stored value yet shows checked, so it defaults to on.
        assertTrue(checked(settings, R.id.bt_uninstall_remind_switch));
        tap(settings, R.id.setting_locker);
        assertFalse(checked(follow(settings, LockerActivity.class), R.id.btn_switch));
        // Showing the stored values did not write uninstall_remind.
        assertFalse(prefs.contains("uninstall_remind"));
    }
}
