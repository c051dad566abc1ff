/*
 * Robolectric test of the launch path: the first start of WelcomeActivity shows three slides and
 * Skip leads to a home screen with 0/9 done. A later start finishes at once and goes home.
 * PrefManager instances built on different contexts share the stored user name.
 */
package com.bratebex.satelliteskill5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchShowsSlidesThenHomeAndLaterLaunchesGoHome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(3, ((ViewPager) welcome.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(3, ((LinearLayout) welcome.findViewById(R.id.layoutDots)).getChildCount());

        // Skip must start MainActivity, and that intent is used to build the home screen.
        welcome.findViewById(R.id.btn_skip).performClick();
        Intent home = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals("0/9", ((TextView) main.findViewById(R.id.textView4)).getText().toString());

        // The first launch is now recorded, so a second WelcomeActivity finishes itself and starts
        // MainActivity.
        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(later.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());

        new PrefManager(later).updateUserName("satskills_student");
        assertEquals("satskills_student", new PrefManager(welcome).getUserName());
    }
}
