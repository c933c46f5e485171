/*
 * Walks every guide page, then runs the launcher start with a location fix from -Dcity, -Dlat and
 * -Dlng. Without them, the fix defaults to 深圳市 at 22.54, 114.06. It prints the visible texts of
 * the guide and main screens. Apart from the checks inside next and start it asserts nothing, so
 * its output is the printed text.
 */
package com.obviza.yixiche;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.obviza.yixiche.Activity.GuideActivity;
import com.obviza.yixiche.Activity.MainActivity;
import com.obviza.yixiche.Activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: the app from its launcher under Robolectric, against the server
 * stand-in, printing what each screen shows. The location fix is -Dcity, -Dlat, -Dlng.
 */
public class AppStart extends AppTest {
    static void show(Activity activity) {
        // The texts come out depth-first, each followed by " | ".
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(activity));
    }

    @Test
    public void run() {
        System.out.println("server stand-in at " + System.getProperty("yixiche.server"));
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guideVp01);
        // Moves through every page in order, from 0 to the adapter's count minus one.
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);
            System.out.println("guide page " + (page + 1));
        }
        show(guide);
        // Parsing with Double.parseDouble means a non-numeric -Dlat or -Dlng throws
        // NumberFormatException before the start.
        StartActivity start = start(System.getProperty("city", "深圳市"),
                Double.parseDouble(System.getProperty("lat", "22.54")),
                Double.parseDouble(System.getProperty("lng", "114.06")));
        System.out.println("== StartActivity: location fix in " + System.getProperty("city", "深圳市"));
        MainActivity main = next(start, MainActivity.class);
        show(main);
    }
}
