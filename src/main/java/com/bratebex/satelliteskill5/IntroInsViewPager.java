/*
 * Shows two instruction slides in a ViewPager and times how long each one stays on screen, then
 * reports those times and opens the Unity scene. The scene word from the launching intent picks a
 * challenge id in onCreate. A page change or the final Next tap closes the running interval
 * through countTimeOnSlide, which adds the elapsed milliseconds to the slot of currentSlide and
 * restarts the clock. startChallenge sends both totals through ApiCalls, passes the scene word on
 * to MainUnityActivity and finishes. The dots and pages come from WelcomeActivity's static
 * helpers.
 */
package com.bratebex.satelliteskill5;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

/**
 * The two instruction slides of challenges two to nine, then the challenge's Unity scene. The
 * seconds spent on each slide are sent for the challenge's record.
 */
public class IntroInsViewPager extends AppCompatActivity {
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private int[] layouts;
    private Button btnSkip, btnNext;
    private String sceneNUMBER;
    private String ChallengeId;
    private ApiCalls apiCalls;
    // Milliseconds spent on each slide, the slide shown and when it was shown.
    private long[] timeOnSlide;
    private int currentSlide;
    private long slideStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_welcome);

        apiCalls = new ApiCalls();
        // The extra must be set, because switching on a null String throws NullPointerException.
        sceneNUMBER = getIntent().getStringExtra(MainActivity.SCENE_NUMBER);
        Log.e("IntroIns", sceneNUMBER);

        // the challenge id that MainActivity posted for this scene
        switch (sceneNUMBER) {
            // Words outside two to nine, "one" included, match no case and leave ChallengeId null
            // when it reaches startChallenge.
            case "two":
                ChallengeId = "BusyBoatsId";
                break;
            case "three":
                ChallengeId = "SatOrbId";
                break;
            case "four":
                ChallengeId = "FloodBuildId";
                break;
            case "five":
                ChallengeId = "DetDepthsId";
                break;
            case "six":
                ChallengeId = "MigMountId";
                break;
            case "seven":
                ChallengeId = "FierFiresId";
                break;
            case "eight":
                ChallengeId = "SecShapesId";
                break;
            case "nine":
                ChallengeId = "LumLightsId";
                break;
        }

        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        btnSkip = findViewById(R.id.btn_skip);
        btnNext = findViewById(R.id.btn_next);
        // The shared layout has a Skip button. Hiding it leaves Next as the only on-screen way
        // past the slides, and Next is the path that reports the timings.
        btnSkip.setVisibility(View.GONE);

        layouts = new int[]{
                R.layout.instructions_slide1,
                R.layout.instructions_slide2,
        };
        // There is one slot per layout, indexed by page position. currentSlide starts at 0, which
        // matches the pager's first page.
        timeOnSlide = new long[layouts.length];
        // elapsedRealtime is monotonic, so a change to the wall clock cannot make an interval
        // negative.
        slideStartTime = SystemClock.elapsedRealtime();

        WelcomeActivity.addBottomDots(this, dotsLayout, layouts.length, 0);
        viewPager.setAdapter(new WelcomeActivity.SlidesAdapter(layouts));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Order matters here. The interval is charged to the old currentSlide before the
                // new position replaces it. For example, if page 0 was shown for 4200 ms,
                // timeOnSlide[0] gains 4200 and the clock restarts for page 1.
                countTimeOnSlide();
                currentSlide = position;
                WelcomeActivity.addBottomDots(IntroInsViewPager.this, dotsLayout, layouts.length, position);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = viewPager.getCurrentItem() + 1;
                if (current < layouts.length) {
                    // move to next screen
                    viewPager.setCurrentItem(current);
                } else {
                    // No page change happens on the last slide, so onPageSelected does not fire.
                    // The open interval of the last slide has to be closed here before reporting.
                    countTimeOnSlide();
                    startChallenge();
                }
            }
        });
    }

    private void countTimeOnSlide() {
        long now = SystemClock.elapsedRealtime();
        timeOnSlide[currentSlide] += now - slideStartTime;
        slideStartTime = now;
    }

    /**
     * The casts truncate each total, so 4999 ms is reported as 4 seconds and anything under 1000
     * ms as 0.
     */
    private void startChallenge() {
        // divide by 1000 to convert milliseconds to seconds
        apiCalls.updateChallengePage1and2Id(ChallengeId, (int) (timeOnSlide[0] / 1000), (int) (timeOnSlide[1] / 1000), this);

        Intent intent = new Intent(this, MainUnityActivity.class);
        intent.putExtra(MainActivity.SCENE_NUMBER, sceneNUMBER);
        startActivityForResult(intent, 1);
        // Finishing removes the slides from the back stack once the scene has been started.
        finish();
    }
}
