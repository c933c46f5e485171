/*
 * Base for the Robolectric tests. It starts a WashServer on a free port when yixiche.server is not
 * set yet, and offers helpers that drive screens as a user would. Screens do their network work on
 * background threads, so checks go through waitFor, which keeps idling the main looper until a
 * condition holds. offline swaps the yixiche.server property for the duration of its steps. login
 * registers through the same server, so server.sentCode can read the code it sent.
 */
package com.obviza.yixiche;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.obviza.yixiche.Activity.GuideActivity;
import com.obviza.yixiche.Activity.StartActivity;
import com.obviza.yixiche.Entity.User;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.Utils.Utilities;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import stubserver.WashServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the server stand-in of stubs/server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static and shared by all subclasses. It stays null when yixiche.server was set before the
     * first class ran.
     */
    protected static WashServer server;
    /**
     * Counter mixed into login's phone numbers, so numbers made in one run differ.
     */
    static int phones;

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("yixiche.server") == null) {
            System.setProperty("yixiche.washMillis", "3000");
            server = WashServer.start(0);
            // Published as a system property, which offline swaps and the tests read back.
            System.setProperty("yixiche.server", server.url());
        }
    }

    /** Runs the main looper and the app's threads until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is 15 seconds overall. Each pass idles the main looper, tests the condition,
        // then sleeps 20 ms for the worker threads, so there are at most about 750 passes.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The failure is reported as timed out in the test that was waiting.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the steps with the app's calls sent to a port where nothing listens, then back where they went. */
    protected static void offline(Runnable steps) {
        String url = System.getProperty("yixiche.server");
        // Port 1 on loopback normally has no listener, so connections are refused at once.
        System.setProperty("yixiche.server", "http://127.0.0.1:1");
        try {
            steps.run();
        } finally {
            // Restored in finally, so a failing step does not leave later tests offline.
            System.setProperty("yixiche.server", url);
        }
    }

    /** Starts the screen that from asked for last, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // peek first leaves the intent queued until it appears; get then consumes it, so a second
        // next on the same screen waits for a new start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The intent is passed on, so the new screen sees its extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The launcher start: guide (or not), then StartActivity given a location fix in city. */
    protected static StartActivity start(String city, double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // A guide that is already finishing has moved on by itself; otherwise its button is
        // clicked.
        if (!guide.isFinishing()) {
            guide.onClick(guide.findViewById(R.id.guidebutton));
        }
        StartActivity start = next(guide, StartActivity.class);
        AMapLocation fix = new AMapLocation("gps");
        fix.setCity(city);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Error code 0 marks the fix as successful.
        fix.setErrorCode(0);
        // Delivered straight to the screen's listener, bypassing a real location client.
        start.mLocationListener.onLocationChanged(fix);
        return start;
    }

    protected static String post(String name, String json) {
        return NewOkhttp.getInstance().GetOkPost("http://localhost/Service.svc/" + name, json);
    }

    /** Registers a new user on the stand-in and logs the app in as that user. */
    protected static User login() {
        // Eight digits follow 139: ++phones plus (nanoTime mod 1000)×1000. For example, phones 1
        // and nanos ending 457 give 457001, padded to 13900457001.
        String phone = "139" + String.format("%08d", ++phones + (System.nanoTime() % 1000) * 1000);
        post("GetVerifyCode", "{\"MobileNo\":\"" + phone + "\",\"ForWhat\":1}");
        // sentCode(1, phone) reads the code that the GetVerifyCode call with ForWhat 1 just asked
        // for.
        post("Register", "{\"MobileNo\":\"" + phone + "\",\"VerifyCode\":\"" + server.sentCode(1, phone)
                + "\",\"LoginPwd\":\"123456\"}");
        User user = new Gson().fromJson(post("UserLogin",
                "{\"MobileNo\":\"" + phone + "\",\"LoginPwd\":\"123456\"}"), User.class);
        // Saved so that screens reading getUserInfo start out logged in as this user.
        Utilities.saveUserInfo(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setText fires the view's text watchers as typing would, so buttons that depend on the fields
     * update.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits until an alert with this message shows. */
    protected static void alert(String message) {
        // Only the latest alert is checked, so an earlier alert with the same message that is
        // still the latest satisfies the wait at once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    /** Hands the result of the finished screen to the one that asked for it. */
    protected static void back(Activity opener, Activity finished) {
        // Waits for finish so the result code and data are final before they are handed over.
        waitFor(finished::isFinishing);
        shadowOf(opener).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The texts a screen shows, in order. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A hidden or gone view contributes nothing, and neither does anything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        // Children are visited depth-first in index order, so texts come out in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
