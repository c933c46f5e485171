/*
 * Exercises MainActivity's wash flow against the inherited server: picking a point on the map,
 * switching between quick and fine and toggling the coupon, then starting a wash through two
 * dialogs and paying in 逸豆. It also resumes a running wash on the next start and polls IsWashing
 * until the rating dialog, and checks the refusals, update checks and back-key handling around
 * that flow. The helpers at the top log in the seeded user, read text from either Main or a
 * dialog, press the three 启动 buttons in order, and advance the main looper until the rating dialog
 * appears. Tests that change yixiche.server, yixiche.washMillis or server.version() set them back
 * in finally blocks to server.url(), 3000 and 1.
 */
package com.obviza.yixiche;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.google.gson.Gson;
import com.obviza.yixiche.Activity.AboutUsActivity;
import com.obviza.yixiche.Activity.LoginActivity;
import com.obviza.yixiche.Activity.MainActivity;
import com.obviza.yixiche.Activity.StartActivity;
import com.obviza.yixiche.Entity.User;
import com.obviza.yixiche.Utils.DialogFactory;
import com.obviza.yixiche.Utils.Utilities;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WashJobsTest extends AppTest {
    static final String NANSHAN = "南山科技园";

    /** Logs the app in as the seeded user 13800000004 (100 逸豆, one coupon, bought before). */
    static User washer() {
        // Logs in by posting UserLogin, maps the JSON reply onto User with Gson and saves it
        // before any activity is built.
        User u = new Gson().fromJson(post("UserLogin", "{\"MobileNo\":\"13800000004\",\"LoginPwd\":\"123456\"}"), User.class);
        Utilities.saveUserInfo(RuntimeEnvironment.getApplication(), u);
        return u;
    }

    static String text(Object screen, int id) {
        // Accepts only a Dialog or a MainActivity; any other screen type, or a view that is not a
        // TextView, throws ClassCastException.
        View v = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((MainActivity) screen).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    static Dialog dialog() {
        // Returns the most recent dialog of any kind, or null before any was shown, so it must be
        // read again after every click that opens a new one.
        return ShadowDialog.getLatestDialog();
    }

    /** 启动, then 启动 in the wash dialog and in the confirm dialog. */
    static void startWash(MainActivity main) {
        // Each click opens the next dialog, which is why dialog() is looked up again before the
        // second and third clicks.
        main.findViewById(R.id.btn_ok).performClick();
        dialog().findViewById(R.id.startKBtn).performClick();
        dialog().findViewById(R.id.dialog_positive).performClick();
    }

    /** Runs Main's IsWashing timer until the wash ends in the rating dialog, and returns that dialog. */
    static Dialog rating() {
        waitFor(() -> {
            // Every round advances 30 simulated seconds so Main's IsWashing timer can fire, and it
            // stops once the newest dialog has a submit button.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            return dialog().findViewById(R.id.evaluate_submit) != null;
        });
        return dialog();
    }

    /** A tapped marker is selected; quick/fine and the coupon box set the price; the info window navigates. */
    @Test
    public void markerSelectsPointAndSwitchesSetPrice() {
        User u = washer();
        MainActivity main = next(start("深圳市", 22.54, 114.06), MainActivity.class);
        // Before any tap, the nearest point 福田中心 is selected at price 10, with the user's 逸豆 and
        // its single coupon shown.
        assertEquals("福田中心 10 (可用逸豆" + u.getCurrency() + ") 使用洗车券(可用1张)", text(main, R.id.wash_point_name) + " "
                + text(main, R.id.yidoujine) + " " + text(main, R.id.yidoukeyong) + " " + text(main, R.id.myxichequan));
        AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
        // Moves the camera onto 南山科技园 so its marker is among the screen markers searched below.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.5431, 113.9530), 15));
        Marker marker = null;
        // Keeps the last marker whose title matches; if none did, marker stays null and the click
        // below has nothing to select.
        for (Marker m : map.getMapScreenMarkers()) {
            marker = NANSHAN.equals(m.getTitle()) ? m : marker;
        }
        main.onMarkerClick(marker);
        // Selecting 南山科技园 shows quick price 12, point id 3 and device SZ0003.
        assertEquals(NANSHAN + " 12 3 SZ0003", text(main, R.id.wash_point_name) + " " + text(main, R.id.yidoujine)
                + " " + text(main, R.id.WashPointId) + " " + text(main, R.id.DeviceNo));
        // Fine costs 28; back on quick, the coupon drops the price to 0 and a second tap removes
        // it again, giving 12.
        main.findViewById(R.id.jing).performClick();
        assertEquals("28", text(main, R.id.yidoujine));
        main.findViewById(R.id.kuai).performClick();
        main.findViewById(R.id.myxichequan).performClick();
        assertEquals("0", text(main, R.id.yidoujine));
        main.findViewById(R.id.myxichequan).performClick();
        assertEquals("12", text(main, R.id.yidoujine));

        // With no map app installed, navigation opens a direction URI from the fix 22.54,114.06 to
        // the marker; Uri.decode makes the place names comparable, and 113.9530 is written as
        // 113.953.
        View navigate = main.getInfoWindow(marker).findViewById(R.id.content_image);
        navigate.performClick();
        assertEquals("baidumap://map/direction?origin=22.54,114.06&origin_name=从这里开始&destination=22.5431,113.953"
                + "&destination_name=到这里结束", Uri.decode(shadowOf(main).getNextStartedActivity().getDataString()));
        // Once the package in amap is installed, the second tap starts an activity aimed at that
        // package.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(main.getPackageManager()).installPackage(amap);
        navigate.performClick();
        assertEquals(amap.packageName, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());

        // A user without coupons gets a new Main from the same intent; the coupon tap is refused
        // and the price stays at the first point's 10.
        login();
        MainActivity none = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        none.findViewById(R.id.myxichequan).performClick();
        alert("无可用洗车券");
        assertEquals("10", text(none, R.id.yidoujine));
    }

    /** 启动 → confirm names point and price → 逸豆 charged, washing shows; the next start (nearer another
     *  point) resumes it, polls IsWashing until it ends and posts the rating; 启动 again starts the resumed point. */
    @Test
    public void washStartsResumesAndIsRated() {
        // Sets the wash length the server uses to 8000 ms, long enough for the wash to still be
        // running across the restart below.
        System.setProperty("yixiche.washMillis", "8000");
        try {
            User u = washer();
            // A fix on 南山科技园's own coordinates makes it the selected point.
            StartActivity start = start("深圳市", 22.5431, 113.9530);
            // StartActivity moves on asynchronously, so Main is built only once it has started
            // something, from that very intent.
            waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
            ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class,
                    shadowOf(start).getNextStartedActivity()).setup();
            MainActivity main = first.get();
            main.findViewById(R.id.btn_ok).performClick();
            Dialog wash = dialog();
            assertEquals(NANSHAN + " 12", text(wash, R.id.item_tv_zone) + " " + text(wash, R.id.pay_yidou));
            wash.findViewById(R.id.startKBtn).performClick();
            Dialog confirm = dialog();
            assertEquals("确定启动" + NANSHAN + "洗车点？本次服务将扣除12个逸豆 " + NANSHAN + "：12逸豆",
                    text(confirm, R.id.dialog_message) + " " + text(confirm, R.id.dialog_detail));
            confirm.findViewById(R.id.dialog_positive).performClick();
            waitFor(() -> "正在洗您的爱车".equals(text(wash, R.id.item_text)));
            assertFalse(wash.findViewById(R.id.startKBtn).isEnabled());
            // The server deducted exactly the 12 逸豆 named in the confirm dialog.
            assertEquals(u.getCurrency() - 12, server.findUser("13800000004").get("Currency").getAsInt());
            // The first Main is destroyed so the wash has to be picked up by the next start.
            first.pause().stop().destroy();

            // This fix is nearer another point, yet the new Main reopens the running wash in a
            // dialog of its own, not the old wash dialog.
            MainActivity resumed = next(start("深圳市", 22.5405, 114.0577), MainActivity.class);
            waitFor(() -> dialog() != wash && dialog().findViewById(R.id.item_text) != null);
            assertEquals("正在洗您的爱车", text(dialog(), R.id.item_text));
            Dialog rate = rating();
            ((RatingBar) rate.findViewById(R.id.evaluate_star)).setRating(5);
            rate.findViewById(R.id.evaluate_submit).performClick();
            waitFor(() -> !rate.isShowing());
            assertEquals("感谢您的评论", ShadowToast.getTextOfLatestToast());
            // The wash record now shows a comment, so the rating reached the server.
            assertTrue(post("GetWashRecord", "{\"currpage\":1,\"UserId\":4}").contains("\"Iscomment\":1"));
            // After the rating, 启动 starts the resumed point, SZ0003, not the one nearest this fix.
            startWash(resumed);
            waitFor(() -> post("IsWashing", "{\"UserId\":4,\"devno\":\"SZ0003\"}").contains("洗车中"));
        } finally {
            // Set to 3000 here, not to any earlier value.
            System.setProperty("yixiche.washMillis", "3000");
        }
    }

    /** Logged in from Main's user icon, the wash started next ends in the rating dialog, also when
     *  IsWashing polls fail or come back empty meanwhile. */
    @Test
    public void loginFromMainThenWashIsRated() throws Exception {
        // Starts logged out, so the user icon opens LoginActivity and logIn must report success.
        MainActivity main = next(start("深圳市", 22.5405, 114.0577), MainActivity.class);
        main.findViewById(R.id.fan).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        assertTrue(AccountJobsTest.logIn(login, "13800000004", "123456"));
        back(main, login);
        startWash(main);
        // Waits for the progress dialog the start showed to close before the polls are redirected.
        waitFor(() -> !DialogFactory.mDialog.isShowing());
        AtomicInteger polls = new AtomicInteger();
        // A local HTTP server on a free port counts requests and answers the first two with 500
        // and later ones with 200 and no body, since -1 means no response body.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", x -> {
            x.sendResponseHeaders(polls.getAndIncrement() < 2 ? 500 : 200, -1);
            x.close();
        });
        down.start();
        // Pointing the app's base URL here makes the IsWashing polls meet the failing and empty
        // replies.
        System.setProperty("yixiche.server", "http://127.0.0.1:" + down.getAddress().getPort());
        try {
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
                // Each round advances 30 simulated seconds until a third request arrived: two
                // failures and one empty reply.
                return polls.get() > 2;
            });
        } finally {
            // With the real server back, the next polls must still end in the rating dialog.
            System.setProperty("yixiche.server", server.url());
            down.stop(0);
        }
        rating();
    }

    /** Refusals: no point chosen; coupons not for fine; the stand-in's refusals reach the user when the
     *  saved user is stale (逸豆 and coupon spent elsewhere). */
    @Test
    public void washRefusals() {
        // The saved user claims 100 逸豆 and one coupon while the server record has none, so the
        // refusals must come from the server.
        User u = login();
        u.setCurrency(100);
        u.setCouponsCount(1);
        Utilities.saveUserInfo(RuntimeEnvironment.getApplication(), u);
        MainActivity main = next(start("深圳市", 22.54, 114.06), MainActivity.class);
        main.findViewById(R.id.jing).performClick();
        main.findViewById(R.id.myxichequan).performClick();
        // A coupon on a fine wash is refused with an alert before anything is sent.
        alert("洗车券不可用于精洗");
        main.findViewById(R.id.kuai).performClick();
        // The quick wash without a coupon is refused for lack of 逸豆, and with the coupon for lack
        // of coupons.
        startWash(main);
        alert("逸豆不足，请先充值");
        main.findViewById(R.id.myxichequan).performClick();
        startWash(main);
        alert("无可用洗车券");
        // Neither refusal charged anything.
        assertEquals(0, server.findUser(u.getMobileNo()).get("Currency").getAsInt());

        // No point is selected for this Beijing fix, so 启动 asks for one.
        MainActivity none = next(start("北京市", 39.9, 116.4), MainActivity.class);
        none.findViewById(R.id.btn_ok).performClick();
        alert("请选择洗车点");
    }

    /** The same version (also unforced) goes on to the GPS prompt, then the one-yuan offer; a newer one is
     *  offered and downloaded with progress, then handed to the installer; About's update downloads it from the
     *  stand-in, and a failed check or download there ends in a message or a closed progress dialog. */
    @Test
    public void versionCheckThenGpsAndBuyOrUpdate() {
        login();
        server.version().addProperty("force", 0); // not newer: no update offered
        // A disabled GPS provider makes Main show the GPS prompt first.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = next(start("深圳市", 22.54, 114.06), MainActivity.class);
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.dialog_message) != null);
        assertEquals("请打开GPS定位，方便您选择附近的洗车点", text(dialog(), R.id.dialog_message));
        dialog().findViewById(R.id.dialog_positive).performClick();
        // Confirming opens location settings, and the buy dialog is shown right after.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(dialog().isShowing() && dialog().findViewById(R.id.image_buy) != null);

        server.version().addProperty("force", 1);
        // force 1 with verCode 2 makes the server's version newer, so the next Main offers an
        // update for version name 1.0.
        server.version().addProperty("verCode", 2);
        try {
            MainActivity old = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
            waitFor(() -> dialog().findViewById(R.id.dialog_message) != null);
            assertEquals("发现新版本1.0，是否立即更新？", text(dialog(), R.id.dialog_message));
            dialog().findViewById(R.id.dialog_positive).performClick();
            Dialog download = dialog();
            ProgressBar bar = download.findViewById(R.id.update_progress);
            waitFor(() -> !download.isShowing());
            // The download reaches 100 and the installer gets an APK-typed intent for a file of 32
            // KiB, i.e. 32,768 bytes.
            assertEquals(100, bar.getProgress());
            Intent install = shadowOf(old).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(32 * 1024, new File(install.getData().getPath()).length());

            // About's check offers the update in an alert, and confirming downloads it under a
            // ProgressDialog.
            AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
            about.findViewById(R.id.about_version).performClick();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> dialog() instanceof ProgressDialog);
            ProgressDialog progress = (ProgressDialog) dialog();
            File apk = new File(about.getExternalFilesDir(""), "yixiche.apk");
            waitFor(() -> !progress.isShowing() && !apk.exists()); // not an APK: the signature check deletes it
            assertEquals(100, progress.getProgress());
            // The deleted file means no installer is started.
            assertNull(shadowOf(about).getNextStartedActivity());

            System.setProperty("yixiche.server", server.url() + "/gone"); // 404s: the check, then the download fails
            about.findViewById(R.id.about_version).performClick();
            waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
            System.setProperty("yixiche.server", server.url());
            // Remembers the current alert so the wait below can tell when a new offer has
            // appeared.
            Dialog offered = ShadowAlertDialog.getLatestAlertDialog();
            about.findViewById(R.id.about_version).performClick();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != offered);
            // The URL is switched only after the check succeeded and before confirming, so just
            // the download fails and its progress dialog must close.
            System.setProperty("yixiche.server", server.url() + "/gone");
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> dialog() instanceof ProgressDialog && dialog() != progress);
            Dialog stuck = dialog();
            waitFor(() -> !stuck.isShowing());
        } finally {
            System.setProperty("yixiche.server", server.url());
            server.version().addProperty("verCode", 1);
        }
    }

    /** Back once warns, back again goes home. */
    @Test
    public void backTwiceLeaves() {
        MainActivity main = next(start("深圳市", 22.54, 114.06), MainActivity.class);
        // The same key event is sent twice with no time passing between, so the second press falls
        // within the window the first opened.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        main.dispatchKeyEvent(back);
        // The second press starts a home intent instead of just finishing Main.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
