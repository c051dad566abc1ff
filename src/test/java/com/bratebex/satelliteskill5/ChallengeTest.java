/*
 * Checks under Robolectric the navigation from MainActivity into the challenges and back.
 * TestSupport is used to click by text and to fetch the next started activity. The tests follow
 * the scene word in the SCENE_NUMBER extra from screen to screen. Other tests cover the messages
 * logged for Unity, the unlock and animation flags that users() reads, and the goals the SDG wheel
 * offers together with the guess it saves.
 */
package com.bratebex.satelliteskill5;

import static com.bratebex.satelliteskill5.TestSupport.click;
import static com.bratebex.satelliteskill5.TestSupport.finishChallenge;
import static com.bratebex.satelliteskill5.TestSupport.home;
import static com.bratebex.satelliteskill5.TestSupport.next;
import static com.bratebex.satelliteskill5.TestSupport.users;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lukedeighton.wheelview.WheelView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

    /**
     * Reads the scene word that each screen forwards in its start intent.
     */
    private static String scene(Intent intent) {
        return intent.getStringExtra(MainActivity.SCENE_NUMBER);
    }

    @Test
    public void challengeThreeShowsItsSlidesThenItsScene() {
        MainActivity main = home();
        // button11 has no text to click by, so it is clicked by id. It opens the slides of
        // challenge three.
        main.findViewById(R.id.button11).performClick();
        IntroInsViewPager slides = next(main, IntroInsViewPager.class);
        assertEquals("three", scene(slides.getIntent()));
        click(slides, "Next");
        // The first Next only moves to slide two. The second Next, on the last slide, reports the
        // times, starts Unity and finishes.
        assertFalse(slides.isFinishing());
        click(slides, "Next");
        assertTrue(slides.isFinishing());
        assertEquals("three", scene(next(slides, MainUnityActivity.class).getIntent()));
    }

    @Test
    public void introPageStartsItsSceneOrGoesBack() {
        MainActivity main = home();
        click(main, "Intro one");
        IntroActivity intro = next(main, IntroActivity.class);
        assertTrue(intro.getSupportFragmentManager().findFragmentById(R.id.flFragment) instanceof oneIntro);
        click(intro, "Start");
        assertEquals("one", scene(next(intro, MainUnityActivity.class).getIntent()));

        click(main, "Intro four");
        intro = next(main, IntroActivity.class);
        assertTrue(intro.getSupportFragmentManager().findFragmentById(R.id.flFragment) instanceof fourIntro);
        click(intro, "Back");
        next(intro, MainActivity.class);
    }

    @Test
    public void sceneOpenedDirectlyIsSentToUnity() {
        MainActivity main = home();
        click(main, "Scene two");
        next(main, MainUnityActivity.class);
        List<String> messages = ShadowLog.getLogsForTag("UnityPlayer").stream().map(log -> log.msg).collect(Collectors.toList());
        // The log must hold exactly these two messages in this order: tracking turned off, then
        // LoadScene 2 for the word "two".
        assertEquals(Arrays.asList("LoadingObject SetAllowTracking false", "LoadingObject LoadScene 2"), messages);
    }

    @Test
    public void finishingAChallengeUnlocksItAndPlaysItsAchievementOnce() {
        home();
        Outro outro = finishChallenge("three");
        assertTrue(users().getBoolean("t3_unlocked", false));
        assertTrue(users().getBoolean("playAchAnim", false));
        // animToPlayInt holds the challenge number, which is 3 here.
        assertEquals(3, users().getInt("animToPlayInt", 0));

        click(outro, "Next");
        MainActivity main = next(outro, MainActivity.class);
        // Focus is given by hand so the achievement step runs. Afterwards the landcover slot shows
        // black in imageView46 and colour in imageView47, and playAchAnim is cleared.
        main.onWindowFocusChanged(true);
        assertEquals(R.drawable.landcoverblack, shadowOf(((ImageView) main.findViewById(R.id.imageView46)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.landcovercolour, shadowOf(((ImageView) main.findViewById(R.id.imageView47)).getDrawable()).getCreatedFromResId());
        assertFalse(users().getBoolean("playAchAnim", true));

        Intent intent = new Intent().putExtra(MainActivity.SCENE_NUMBER, "three");
        MainUnityActivity unity = Robolectric.buildActivity(MainUnityActivity.class, intent).setup().get();
        // Finishing the tutorial also leads to Outro, but it must not set playAchAnim again.
        unity.tutorialComplete();
        next(unity, Outro.class);
        assertFalse(users().getBoolean("playAchAnim", true));

        unity = Robolectric.buildActivity(MainUnityActivity.class, intent).setup().get();
        // The string "done" from Unity leads back to WelcomeActivity.
        unity.setStringFromUnity("done");
        next(unity, WelcomeActivity.class);
    }

    @Test
    public void sdgWheelOffersTheRightGoalAndSavesTheGuess() throws Exception {
        Intent intent = new Intent().putExtra(MainActivity.SCENE_NUMBER, "two");
        SDGScrollWheel quiz = Robolectric.buildActivity(SDGScrollWheel.class, intent).setup().get();
        // wheelSDGs is private, so reflection is used to read the goals offered on the wheel.
        Field offered = SDGScrollWheel.class.getDeclaredField("wheelSDGs");
        offered.setAccessible(true);
        int[] goals = (int[]) offered.get(quiz);
        // The wheel must offer six distinct goals, all in 0 to 16 and one of them 5. Submitting
        // later stores 5 as correctSDG for scene two.
        assertEquals(6, Arrays.stream(goals).distinct().count());
        assertTrue(Arrays.stream(goals).allMatch(goal -> goal >= 0 && goal < 17));
        assertTrue(Arrays.stream(goals).anyMatch(goal -> goal == 5));

        WheelView wheel = quiz.findViewById(R.id.wheelview);
        TextView name = quiz.findViewById(R.id.sdgTextView);
        String first = name.getText().toString();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The drag goes from the top centre to (x + y, y), which is the middle of the right edge
        // when the wheel is square, about a quarter turn. The name shown must change.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x + y, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x + y, y, 0));
        assertNotEquals(first, name.getText().toString());

        click(quiz, "Submit");
        assertEquals(5, users().getInt("correctSDG", 0));
        // guessed is zero-based while the string resources start at sdg1, hence guessed + 1. The
        // default of 100 would fail the lookup if no guess had been saved.
        int guessed = users().getInt("guessedSDG", 100);
        assertEquals(name.getText().toString(), quiz.getString(
                quiz.getResources().getIdentifier("sdg" + (guessed + 1), "string", quiz.getPackageName())));
        assertEquals("two", scene(next(quiz, Outro.class).getIntent()));
    }
}
