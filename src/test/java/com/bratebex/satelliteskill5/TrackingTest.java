package com.bratebex.satelliteskill5;

import static com.bratebex.satelliteskill5.TestSupport.click;
import static com.bratebex.satelliteskill5.TestSupport.home;
import static com.bratebex.satelliteskill5.TestSupport.next;
import static com.bratebex.satelliteskill5.TestSupport.setDeviceId;
import static com.bratebex.satelliteskill5.TestSupport.users;
import static com.bratebex.satelliteskill5.TestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server outlives each test, so the records of earlier tests stay in its maps.
        server = TestSupport.server();
    }

    /**
     * Gives an empty string when the challenge or device has no record yet, so the waitFor
     * conditions can call isEmpty or contains without a null check.
     */
    private String record(String challengeId, String device) {
        return server.challenges.getOrDefault(challengeId, Map.of()).getOrDefault(device, "");
    }

    private void spend(int seconds) {
        // Advances the looper's clock by whole seconds; the slide times below are expected to come
        // out as 3 and 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void challengeOneSendsPageProgressZero() throws Exception {
        users().edit().putBoolean("allowTracking", true).apply();
        // A device id of its own keeps this test's records apart from the other tests on the
        // shared server.
        setDeviceId("tracker-one");
        MainActivity main = home();
        main.findViewById(R.id.button1ssse2).performClick();
        next(main, MainUnityActivity.class);
        waitFor(() -> !record("letsgoid", "tracker-one").isEmpty());
        // The update looks up the record that the post makes, and the two race on a first start:
        // on a second start the record is there either way.
        main.findViewById(R.id.button1ssse2).performClick();
        waitFor(() -> record("letsgoid", "tracker-one")
                .contains("\"challengeStarted\":true,\"challengeCompleted\":false,\"timeSpentReadingSlide1\":0,\"timeSpentReadingSlide2\":0"));
    }

    @Test
    public void challengeStartedThroughItsSlidesSendsTheSecondsOnEachAndTheEndTime() throws Exception {
        users().edit().putBoolean("allowTracking", true).apply();
        setDeviceId("tracker-two");
        MainActivity main = home();
        main.findViewById(R.id.button12).performClick();
        // Pressing button12 sends a record with challengeStarted false before any slide is read.
        waitFor(() -> record("busyboatsid", "tracker-two").contains("\"challengeStarted\":false"));

        IntroInsViewPager slides = next(main, IntroInsViewPager.class);
        spend(3);
        // Three looper seconds on slide 1 and five on slide 2 must be sent as
        // timeSpentReadingSlide1 3 and timeSpentReadingSlide2 5.
        click(slides, "Next");
        spend(5);
        click(slides, "Next");
        waitFor(() -> record("busyboatsid", "tracker-two")
                .contains("\"challengeStarted\":true,\"challengeCompleted\":false,\"timeSpentReadingSlide1\":3,\"timeSpentReadingSlide2\":5"));

        MainUnityActivity unity = next(slides, MainUnityActivity.class);
        unity.loadOutro();
        Outro outro = next(unity, Outro.class);
        // Outro counts its seconds by the wall clock.
        Thread.sleep(1100);
        click(outro, "Next");
        waitFor(() -> record("busyboatsid", "tracker-two").contains("\"challengeCompleted\":true,\"timeSpentReadingSlide1\":3,\"timeSpentReadingSlide2\":5,\"timeSpentReadingExitSlide\":1"));
    }

    @Test
    public void withoutTrackingNothingIsSent() throws Exception {
        // allowTracking is not set in this test, so the default must send nothing.
        setDeviceId("untracked");
        MainActivity main = home();
        main.findViewById(R.id.button1ssse2).performClick();
        main.findViewById(R.id.button11).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The wait gives any request time to arrive before the check.
        Thread.sleep(500);
        // The server handles each request while holding a lock on itself, so taking the same lock
        // keeps this read from overlapping a write to the maps.
        synchronized (server) {
            assertFalse(server.challenges.values().stream().anyMatch(records -> records.containsKey("untracked")));
        }
    }
}
