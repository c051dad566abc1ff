/*
 * Checks PrefManager's first-launch flag before setting any layout, so a returning user goes
 * straight to MainActivity. Otherwise it shows three slides in a ViewPager. Skip, or Next on the
 * last slide, calls launchHomeScreen, which clears the flag, opens MainActivity and finishes.
 * addBottomDots and SlidesAdapter are static and take their inputs as parameters, so
 * IntroInsViewPager reuses them with its own layout list.
 */
package com.bratebex.satelliteskill5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Launcher. On the first launch, or after the settings' show-intro box is ticked, it shows the
 * welcome slides; otherwise it opens the home screen at once.
 */
public class WelcomeActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private int[] layouts;
    private Button btnSkip, btnNext;
    private PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefManager = new PrefManager(this);
        if (!prefManager.isFirstTimeLaunch()) {
            launchHomeScreen();
            // The return is needed. finish in launchHomeScreen does not stop onCreate, which would
            // otherwise go on to build the slides.
            return;
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_welcome);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        btnSkip = (Button) findViewById(R.id.btn_skip);
        btnNext = (Button) findViewById(R.id.btn_next);

        layouts = new int[]{
                R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide3,
        };

        addBottomDots(this, dotsLayout, layouts.length, 0);
        viewPager.setAdapter(new SlidesAdapter(layouts));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                addBottomDots(WelcomeActivity.this, dotsLayout, layouts.length, position);
            }
        });

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchHomeScreen();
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
                    launchHomeScreen();
                }
            }
        });
    }

    private void launchHomeScreen() {
        // The flag is cleared before leaving, so the next launch skips the slides unless the flag
        // is set again.
        prefManager.setFirstTimeLaunch(false);
        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        // Finishing takes the launcher off the back stack, so Back from the home screen does not
        // return to the slides.
        finish();
    }

    /**
     * Shows one dot per slide under the pager, the current one in the active colour.
     */
    static void addBottomDots(Context context, LinearLayout dotsLayout, int count, int currentPage) {
        int[] colorsActive = context.getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = context.getResources().getIntArray(R.array.array_dot_inactive);

        // The row is cleared on each call, so calling this on every page change rebuilds it
        // instead of appending. With count 3 and currentPage 1, the row reads inactive, active,
        // inactive.
        dotsLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            TextView dot = new TextView(context);
            // &#8226; is the HTML entity for a bullet character.
            dot.setText(Html.fromHtml("&#8226;"));
            dot.setTextSize(35);
            // Both colours are looked up by currentPage, not by i, so every page picks its own
            // colour pair. currentPage must therefore be a valid index into both arrays.
            dot.setTextColor(i == currentPage ? colorsActive[currentPage] : colorsInactive[currentPage]);
            dotsLayout.addView(dot);
        }
    }

    /**
     * Pager adapter that shows one layout per slide.
     */
    static class SlidesAdapter extends PagerAdapter {
        /**
         * getCount and the page positions follow this array's length and order.
         */
        private final int[] layouts;

        SlidesAdapter(int[] layouts) {
            this.layouts = layouts;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated with attachToRoot false and then added by hand. The returned
            // object is the page view itself, which isViewFromObject compares by identity and
            // destroyItem removes.
            View view = LayoutInflater.from(container.getContext()).inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
