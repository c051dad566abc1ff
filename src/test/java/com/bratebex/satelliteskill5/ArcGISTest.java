/*
 * Runs the app under Robolectric against the server object from TestSupport and checks the
 * user-name lookup and data-set unlocking. Each test drives the screens through TestSupport
 * helpers and then polls with waitFor, because network answers arrive asynchronously.
 * server.features records each posted feature as a map, so the tests compare its size before and
 * after an action. server.down makes requests fail.
 */
package com.bratebex.satelliteskill5;

import static com.bratebex.satelliteskill5.TestSupport.click;
import static com.bratebex.satelliteskill5.TestSupport.finishChallenge;
import static com.bratebex.satelliteskill5.TestSupport.home;
import static com.bratebex.satelliteskill5.TestSupport.next;
import static com.bratebex.satelliteskill5.TestSupport.type;
import static com.bratebex.satelliteskill5.TestSupport.users;
import static com.bratebex.satelliteskill5.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.preference.EditTextPreference;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ArcGISTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Tests read the size of features before acting instead of assuming the server starts
        // empty.
        server = TestSupport.server();
    }

    /**
     * Calls the preference's change listener directly, as a user edit would. Toasts are reset
     * first, so the wait matches only a toast raised by this call.
     */
    private void enterUserName(EditTextPreference userName, String name, String toast) throws Exception {
        ShadowToast.reset();
        userName.getOnPreferenceChangeListener().onPreferenceChange(userName, name);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void settingsUserNameIsCheckedOnArcGIS() throws Exception {
        MainActivity main = home();
        shadowOf(main).clickMenuItem(R.id.settings);
        Preference settings = next(main, Preference.class);
        EditTextPreference userName = (EditTextPreference) settings.findPreference("edit_UserName");

        enterUserName(userName, "satskills_student", "Username updated successfully.");
        assertEquals("satskills_student", users().getString("edit_UserName", ""));
        // An unknown name keeps the previously saved name. The spaced name on the next step clears
        // it to empty, and the "x" default shows the key is still present with an empty value.
        enterUserName(userName, "nobody_known", "Username does not exist on ArcGIS servers.");
        assertEquals("satskills_student", users().getString("edit_UserName", ""));
        enterUserName(userName, "satskills student", "Username must not contain any spaces.");
        assertEquals("", users().getString("edit_UserName", "x"));
        // A name is restored here so the empty-name case can be seen clearing it.
        users().edit().putString("edit_UserName", "satskills_student").apply();
        enterUserName(userName, "", "A username is needed to unlock data sets.");
        assertEquals("", users().getString("edit_UserName", "x"));
    }

    @Test
    public void logInSavesOnlyAKnownName() throws Exception {
        MainActivity main = home();
        click(main, "Log in");
        LogInActivity logIn = next(main, LogInActivity.class);
        type(logIn, R.id.userNameEditText, "nobody_known");
        click(logIn, "Log in");
        waitFor(() -> "Username does not exist on ArcGIS servers.".equals(ShadowToast.getTextOfLatestToast()));
        // A refused name writes nothing, not even an empty value, so the key stays absent.
        assertFalse(users().contains("edit_UserName"));

        type(logIn, R.id.userNameEditText, "satskills_teacher");
        click(logIn, "Log in");
        waitFor(() -> "Username updated successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("satskills_teacher", users().getString("edit_UserName", ""));
    }

    @Test
    public void finishingAChallengeUnlocksItsDataSetOnce() throws Exception {
        users().edit().putString("edit_UserName", "satskills_student").apply();
        int before = server.features.size();
        // Challenge one raises no toast at all.
        finishChallenge("one");
        assertNull(ShadowToast.getTextOfLatestToast());
        finishChallenge("five");
        assertEquals("Physical Infrastructure unlocked!", ShadowToast.getTextOfLatestToast());
        // Both the post and the flag stored under the Theme value arrive asynchronously, which is
        // why the test waits for them together.
        waitFor(() -> server.features.size() == before + 1 && users().getBoolean("4a427032511f4fc1abe18b63c21c3842", false));
        assertEquals(Map.of("Processed", "0", "UserName", "satskills_student", "Theme", "4a427032511f4fc1abe18b63c21c3842"),
                server.features.get(before));

        // A second finish of five only reports that the data set is already unlocked. The count
        // checks below show that it posts nothing more.
        finishChallenge("five");
        assertEquals("Physical Infrastructure already unlocked.", ShadowToast.getTextOfLatestToast());
        users().edit().putString("edit_UserName", "").apply();
        finishChallenge("six");
        assertEquals("Please enter a username to unlock this data set.", ShadowToast.getTextOfLatestToast());
        // waitFor would pass at once because the count is already right. The sleep gives any post
        // sent by mistake time to land before the count is checked.
        Thread.sleep(500);
        waitFor(() -> server.features.size() == before + 1);
        users().edit().putString("edit_UserName", "satskills_student").apply();
        finishChallenge("six");
        assertEquals("Elevation unlocked!", ShadowToast.getTextOfLatestToast());
        waitFor(() -> server.features.size() == before + 2);
    }

    @Test
    public void aFailedUnlockIsSentAgainNextTime() throws Exception {
        users().edit().putString("edit_UserName", "satskills_student").apply();
        int before = server.features.size();
        // down is reset in finally, so a failure here cannot leave the server failing for later
        // steps.
        server.down = true;
        try {
            finishChallenge("seven");
            waitFor(() -> "Data set could not be unlocked, please try again.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.down = false;
        }
        // The failed unlock left no record, so the same challenge unlocks normally once the server
        // answers again.
        finishChallenge("seven");
        assertEquals("Geology and Soils unlocked!", ShadowToast.getTextOfLatestToast());
        waitFor(() -> server.features.size() == before + 1);
    }

    @Test
    public void arcGISPostsForACaller() throws Exception {
        MainActivity main = home();
        int before = server.features.size();
        // sendPostToArcGIS is called directly with a name and a Theme value, and it posts the same
        // three fields that a finished challenge posts.
        main.sendPostToArcGIS("satskills_teacher", "922b3a63468b45f395b1c6b781dc8c3e");
        waitFor(() -> server.features.size() == before + 1);
        assertEquals(Map.of("Processed", "0", "UserName", "satskills_teacher", "Theme", "922b3a63468b45f395b1c6b781dc8c3e"),
                server.features.get(before));

        ValidateUserName validate = Robolectric.buildActivity(ValidateUserName.class).setup().get();
        // checkUserExists returns false synchronously. The lookup's JSON body can only be seen in
        // the "Username" log, so the test waits for that entry.
        assertFalse(validate.checkUserExists("satskills_teacher"));
        waitFor(() -> ShadowLog.getLogsForTag("Username").stream().anyMatch(log -> log.msg.equals("{\"username\":\"satskills_teacher\"}")));
    }
}
