/*
 * Covers start-up: the guide pager and the fact that it shows only once, then a location fix in a
 * seeded city that leads to MainActivity showing the points near it.
 */
package com.obviza.yixiche;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.obviza.yixiche.Activity.GuideActivity;
import com.obviza.yixiche.Activity.MainActivity;
import com.obviza.yixiche.Activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
    /** Three guide pages, the button on the last opens StartActivity; a later start skips the guide. */
    @Test
    public void guideShowsOnceThenOpensStart() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guideVp01);
        View button = guide.findViewById(R.id.guidebutton);
        // The guide has three pages, and the start button shows only on the last one, index 2.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, button.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(StartActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // A second guide built in the same test finishes at once and forwards straight to
        // StartActivity.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(StartActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** A fix in a seeded city loads that city's points, nearest first, into MainActivity. */
    @Test
    public void fixLoadsNearbyPointsIntoMain() {
        StartActivity start = start("深圳市", 22.54, 114.06);
        MainActivity main = next(start, MainActivity.class);
        // The title shows the city without its 市 suffix: 深圳市 becomes 深圳.
        assertEquals("深圳", ((android.widget.TextView) main.findViewById(R.id.hear_title)).getText().toString());
        String first = ((android.widget.TextView) main.findViewById(R.id.wash_point_name)).getText().toString();
        // Passing first as the message shows the actual point name if the check fails.
        assertTrue(first, first.length() > 0);
    }
}
