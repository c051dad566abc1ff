/*
 * Robolectric tests of the home screen: each builds MainActivity afresh through
 * TestSupport.home(), seeds or reads the shared preferences file com.android.app.users, and checks
 * what the screen shows or starts. Challenge progress lives in the keys t1_unlocked to
 * t9_unlocked, so a test writes the flags first and then builds a new home screen to see them.
 * Popups are reached through Robolectric's latest popup window, and work posted to the main looper
 * only runs once a test idles it, so a popup must be fetched after the step that opens it.
 */
package com.bratebex.satelliteskill5;

import static com.bratebex.satelliteskill5.TestSupport.click;
import static com.bratebex.satelliteskill5.TestSupport.finishChallenge;
import static com.bratebex.satelliteskill5.TestSupport.home;
import static com.bratebex.satelliteskill5.TestSupport.latestPopup;
import static com.bratebex.satelliteskill5.TestSupport.next;
import static com.bratebex.satelliteskill5.TestSupport.text;
import static com.bratebex.satelliteskill5.TestSupport.users;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Each number n sets the key t<n>_unlocked to true; for example unlock(1, 2, 3) sets
     * t1_unlocked, t2_unlocked and t3_unlocked. A home screen is built before the writes, so the
     * flags only show on one built afterwards.
     */
    private static void unlock(int... challenges) {
        home();
        for (int challenge : challenges) {
            users().edit().putBoolean("t" + challenge + "_unlocked", true).apply();
        }
    }

    @Test
    public void progressShowsDoneChallengesAndLocksTheRestUntilTheFirst() {
        MainActivity main = home();
        // With no flags set, button1ssse2 is the only one of these three that takes clicks.
        assertTrue(main.findViewById(R.id.button1ssse2).isClickable());
        assertFalse(main.findViewById(R.id.button12).isClickable());
        assertFalse(main.findViewById(R.id.button556).isClickable());

        unlock(1, 2, 3);
        // askToRate is set to true here; the rate test shows that a new prompt appears only after
        // this key is set back to false.
        users().edit().putBoolean("askToRate", true).apply();
        main = home();
        // The counter shows done challenges over nine, so three flags give "3/9".
        assertEquals("3/9", text(main, R.id.textView4));
        for (int id : new int[]{R.id.checkBox8, R.id.checkBox4, R.id.checkBox3}) {
            assertTrue(((CheckBox) main.findViewById(id)).isChecked());
        }
        assertFalse(((CheckBox) main.findViewById(R.id.checkBox1)).isChecked());
        // The test expects button11 dimmed to 0.4 and button7 at full alpha once these three flags
        // are set.
        assertEquals(0.4f, main.findViewById(R.id.button11).getAlpha(), 0.001);
        assertEquals(1f, main.findViewById(R.id.button7).getAlpha(), 0.001);
        assertTrue(main.findViewById(R.id.button556).isClickable());

        // The trophy is sized on focus: its height must equal a third of the gap from whiteimage's
        // top to its own bottom, in integer pixels, so a top of 300 and a bottom of 900 give 200.
        main.onWindowFocusChanged(true);
        View trophy = main.findViewById(R.id.goldimage);
        assertTrue(trophy.getLayoutParams().height > 0);
        assertEquals((trophy.getBottom() - main.findViewById(R.id.whiteimage).getTop()) / 3, trophy.getLayoutParams().height);

        // A separate activity walks through a full stop and restart; the flag for challenge 4 is
        // written while it is in the background, so the counter must be read again on the way
        // back, taking it from 3/9 to 4/9.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().btnLoadUnity(null);
        unlock(4);
        controller.pause().stop().restart().start().resume();
        assertEquals("4/9", text(controller.get(), R.id.textView4));
    }

    @Test
    public void resetLevelsClearsTheFlagsOnlyOnOk() {
        unlock(1, 4, 8);
        MainActivity main = home();
        click(main, "Reset levels");
        // Cancel must close the popup and leave all three flags in place.
        click(latestPopup().getContentView(), "Cancel");
        assertFalse(latestPopup().isShowing());
        assertEquals("3/9", text(main, R.id.textView4));

        click(main, "Reset levels");
        click(latestPopup().getContentView(), "Reset");
        assertFalse(latestPopup().isShowing());
        assertEquals("0/9", text(main, R.id.textView4));
        // The default of true makes a missing key fail too, so this proves each key was written as
        // false rather than removed.
        for (int i = 1; i <= 9; i++) {
            assertFalse(users().getBoolean("t" + i + "_unlocked", true));
        }
    }

    @Test
    public void ratePromptShowsOnceAtTwoChallenges() {
        unlock(1, 2);
        home();
        // The prompt is posted to the main looper, so it only appears once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow prompt = latestPopup();
        assertTrue(prompt.isShowing());
        click(prompt.getContentView(), "Rate");
        assertFalse(prompt.isShowing());
        // The Rate button is checked through the log line "here2" under the tag Review.
        assertTrue(ShadowLog.getLogsForTag("Review").stream().anyMatch(log -> log.msg.equals("here2")));

        home();
        shadowOf(Looper.getMainLooper()).idle();
        // After Rate, a new home screen makes no new popup, so the latest one is still the same
        // object.
        assertSame(prompt, latestPopup());

        // Clearing askToRate brings the prompt back, which here means a new popup window.
        users().edit().putBoolean("askToRate", false).apply();
        home();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(prompt, latestPopup());
        click(latestPopup().getContentView(), "Not now");
        assertFalse(latestPopup().isShowing());
    }

    @Test
    public void achievementsShowUnlockedDataSetsInColour() {
        unlock(2, 5);
        MainActivity main = home();
        main.findViewById(R.id.achievmentCardView).performClick();
        achievementActivity achievements = next(main, achievementActivity.class);
        // The unlocked challenges 2 and 5 must show colour drawables; challenges 1 and 9 must show
        // black ones.
        int[][] expected = {{R.id.achievement1, R.drawable.geodeticblack}, {R.id.achievement2, R.drawable.funcareascolour},
                {R.id.achievement5, R.drawable.physicalinfracolour}, {R.id.achievement9, R.drawable.populationblack}};
        for (int[] image : expected) {
            ImageView view = achievements.findViewById(image[0]);
            assertEquals(image[1], shadowOf(view.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void mapUnlocksOnlyWithFloodedBuildingsHelpCreditsAndDialog() {
        MainActivity main = home();
        click(main, "Map");
        assertEquals("Complete 'Flooded Buildings' to unlock data set.", ShadowToast.getTextOfLatestToast());
        // Finishing scene "two" is not enough; the Map only opens its message after scene "four".
        finishChallenge("two");
        click(main, "Map");
        assertEquals("Complete 'Flooded Buildings' to unlock data set.", ShadowToast.getTextOfLatestToast());
        finishChallenge("four");
        click(main, "Map");
        assertEquals("Flooding Data set coming soon!", ShadowToast.getTextOfLatestToast());

        click(main, "Help");
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(Uri.parse("https://guide.example/satelliteskill5userguide/"), help.getData());
        click(main, "Credits");
        next(main, ViewCreditActivity.class);

        // The dialog is added as a fragment under the tag "example dialog", and the transaction
        // only runs once the looper is idled.
        main.openDialog();
        shadowOf(Looper.getMainLooper()).idle();
        DialogClass dialog = (DialogClass) main.getSupportFragmentManager().findFragmentByTag("example dialog");
        assertTrue(dialog.getDialog().isShowing());
    }
}
