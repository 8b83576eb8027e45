/*
 * Drives the app's start under Robolectric with native graphics. The splash activity is built and
 * waited on until it is ready, and its Start button is clicked. The intent that click launches is
 * then used to build the main activity, whose three bottom tabs are clicked in turn. Each stage is
 * checked by asserts and saved as a screenshot through TestSupport.snap.
 */
package com.pelvovex.softin;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.pelvovex.softin.ui.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, Start, the main screen with its three pages (screens under target/screens). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @BeforeClass
    public static void site() throws Exception {
        // The local site is started once for the whole class, before any test builds an activity.
        TestSupport.startSite();
    }

    @Test
    public void startsFromSplashIntoMainActivity() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Polls readyToStart instead of sleeping for a fixed time; the Start button is only
        // checked as visible once this turns true.
        TestSupport.waitUntil(() -> home.readyToStart);
        assertEquals(View.VISIBLE, home.startButton.getVisibility());
        TestSupport.snap(home, "1-splash");

        home.startButton.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("strVersionApp"));
        assertTrue(home.isFinishing());

        // Built from the captured intent, so MainActivity gets the strVersionApp extra that the
        // splash screen put on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        int[] tabs = {R.id.ll_bottom_discover, R.id.ll_bottom_search, R.id.ll_bottom_more};
        String[] names = {"2-home-page", "3-search-page", "4-more-page"};
        for (int i = 0; i < 3; i++) {
            main.findViewById(tabs[i]).performClick();
            // Moving the main looper on by one second lets the page change settle before the page
            // index is read and the screen is snapped.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertEquals(i, pager.getCurrentItem());
            TestSupport.snap(main, names[i]);
        }
    }
}
