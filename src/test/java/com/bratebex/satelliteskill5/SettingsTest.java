/*
 * Robolectric tests of the settings screen, which is reached through the settings menu item of
 * MainActivity and built as the Preference activity. Instead of tapping rows, the tests call each
 * preference's click or change listener directly, then check the started intent, the stored flags
 * or what WelcomeActivity does on its next launch.
 */
package com.bratebex.satelliteskill5;

import static com.bratebex.satelliteskill5.TestSupport.click;
import static com.bratebex.satelliteskill5.TestSupport.home;
import static com.bratebex.satelliteskill5.TestSupport.latestPopup;
import static com.bratebex.satelliteskill5.TestSupport.next;
import static com.bratebex.satelliteskill5.TestSupport.users;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Opens the settings menu item on a fresh home screen and builds the activity it started,
     * failing if that is not Preference.
     */
    private static Preference settings() {
        MainActivity main = home();
        shadowOf(main).clickMenuItem(R.id.settings);
        return next(main, Preference.class);
    }

    /**
     * Runs the preference's click listener as a tap would; a key whose preference has no click
     * listener fails here with a NullPointerException.
     */
    private static void clickPreference(Preference settings, String key) {
        android.preference.Preference preference = settings.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    @Test
    public void showIntroBringsTheSlidesBackOnTheNextLaunch() {
        // First launch is marked as done, so it is only the showIntro change below that should
        // keep the slides from finishing straight away.
        new PrefManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
        CheckBoxPreference showIntro = (CheckBoxPreference) settings().findPreference("showIntro");
        showIntro.getOnPreferenceChangeListener().onPreferenceChange(showIntro, true);
        assertFalse(Robolectric.buildActivity(WelcomeActivity.class).setup().get().isFinishing());
    }

    @Test
    public void linksOpenTheBrowser() {
        Preference settings = settings();
        String[][] links = {{"userManual", "https://project-site.example/userguide/"}, {"website", "https://project-site.example/"},
                {"twitter", "https://twitter.com/example_project"}, {"facebook", "https://www.facebook.com/example_project"}};
        for (String[] link : links) {
            clickPreference(settings, link[0]);
            // Started intents are taken in order, so each pass checks the intent of the preference
            // just clicked.
            Intent intent = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(link[1]), intent.getData());
        }
    }

    @Test
    public void resetPopupClearsAllNineChallenges() {
        // A home screen is built first, so the flags are written to the preferences file only
        // after it exists.
        home();
        for (int i = 1; i <= 9; i++) {
            users().edit().putBoolean("t" + i + "_unlocked", true).apply();
        }
        Preference settings = settings();
        clickPreference(settings, "resetButton");
        click(latestPopup().getContentView(), "Reset");
        for (int i = 1; i <= 9; i++) {
            // The default of true makes a missing key fail as well, so each flag must have been
            // written as false.
            assertFalse(users().getBoolean("t" + i + "_unlocked", true));
        }
    }
}
