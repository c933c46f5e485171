/*
 * End-to-end account flows driven through the real screens against WashServer: logging in from the
 * main screen, registering, recovering a password, the user centre refresh and its entries, and
 * changing the profile photo. Steps type into fields and tap through tap, so a disabled button
 * fails the test. They then wait with waitFor or alert for what the app shows. Server state is
 * checked through server.findUser and server.sentCode, and the saved user through
 * Utilities.getUserInfo.
 */
package com.obviza.yixiche;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.google.gson.JsonObject;
import com.obviza.yixiche.Activity.*;
import com.obviza.yixiche.Entity.User;
import com.obviza.yixiche.Utils.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends AppTest {
    /** Taps a view as a user can: only while it is enabled. */
    static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        // performClick would fire the listener even on a disabled view, so checking enabled first
        // makes the test fail wherever a real user could not tap.
        assertTrue(v.isEnabled());
        v.performClick();
    }

    /** Types phone and password into LoginActivity and taps 登录; true once it logged in. */
    static boolean logIn(LoginActivity login, String phone, String pwd) {
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_pwd, pwd);
        tap(login, R.id.login_ok);
        // The login counts as answered once DialogFactory.mDialog no longer shows. The result is
        // whether the screen then finishes.
        waitFor(() -> !com.obviza.yixiche.Utils.DialogFactory.mDialog.isShowing());
        return login.isFinishing();
    }

    static LoginActivity loginScreen() {
        // setup runs the lifecycle up to resumed, so the screen is ready to be typed into.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Asks for a verify code on RegisterActivity / RecoverActivity; returns the code the SMS brings. */
    static String askCode(Activity a, String phone) {
        type(a, R.id.edit_username, phone);
        tap(a, R.id.username_ok);
        // The countdown text ending in 秒后重新获取 shows the request was accepted, so a code now exists
        // to read.
        waitFor(() -> text(a, R.id.username_ok).endsWith("秒后重新获取"));
        // The test reads register codes under 1 and recover codes under 2.
        return server.sentCode(a instanceof RegisterActivity ? 1 : 2, phone);
    }

    /** The user icon while logged out opens login; empty and wrong password refused; the user goes back to Main. */
    @Test
    public void logInFromMain() {
        MainActivity main = next(start("深圳市", 22.54, 114.06), MainActivity.class);
        main.findViewById(R.id.fan).performClick();
        // peek leaves the intent queued for next to consume, and the kept copy is used below to
        // deliver login's result back to Main.
        Intent asked = shadowOf(main).peekNextStartedActivity();
        LoginActivity login = next(main, LoginActivity.class);
        tap(login, R.id.login_ok);
        alert("手机号和密码不能为空");
        // A known phone with a wrong password leaves the login screen open.
        assertFalse(logIn(login, "13800000000", "654321"));
        alert("手机号或密码错误");
        assertTrue(logIn(login, "13800000000", "123456"));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The logged-in profile is read back from the saved preferences, not from the screen.
        assertEquals("演示用户", Utilities.getUserInfo(main).getName());
        // Robolectric does not route results between activities, so login's result is handed to
        // Main explicitly.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // never bought: the one-yuan offer
        // Now that the user is logged in, the same icon opens the user centre instead of login.
        main.findViewById(R.id.fan).performClick();
        next(main, UserCenterActivity.class);
    }

    /** 注册 → code for a new phone (a taken one refused, none sent or a wrong one refused) → password twice
     *  → logs in. */
    @Test
    public void registerNewUser() {
        RegisterActivity reg = (RegisterActivity) clickTo(loginScreen(), R.id.hear_right, RegisterActivity.class);
        assertEquals("用户协议", text(clickTo(reg, R.id.userxieyi, WebActivity.class), R.id.hear_title));
        // 137 plus the last eight digits of nanoTime gives a phone unlikely to be registered:
        // nanoTime ending 12345678 gives 13712345678.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000);
        // With the server unreachable, the code request here fails with a toast rather than an
        // alert.
        offline(() -> {
            type(reg, R.id.edit_username, phone);
            tap(reg, R.id.username_ok);
            waitFor(() -> "网络请求失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        });
        // Before any code has been sent, a typed code is refused on this first screen.
        type(reg, R.id.edit_code, "12345");
        tap(reg, R.id.reconver_isOk);
        alert("验证码输入有误");
        // 13800000000 is the already registered user whose name is 演示用户.
        type(reg, R.id.edit_username, "13800000000");
        tap(reg, R.id.username_ok);
        alert("该手机号已注册");
        String code = askCode(reg, phone);
        // A wrong code still passes the first screen; it is only checked when the password is
        // submitted on the second.
        type(reg, R.id.edit_code, "12345");
        RegisterTwoActivity wrong = (RegisterTwoActivity) clickTo(reg, R.id.reconver_isOk, RegisterTwoActivity.class);
        type(wrong, R.id.password, "pw1234");
        type(wrong, R.id.newpassword, "pw123");
        // Mismatched passwords keep the button disabled, which tap would report.
        assertFalse(wrong.findViewById(R.id.isOK).isEnabled());
        type(wrong, R.id.newpassword, "pw1234");
        tap(wrong, R.id.isOK);
        alert("验证码有误");
        // The refused registration created no user on the server.
        assertNull(server.findUser(phone));
        type(reg, R.id.edit_code, code);
        // The second screen is reopened from the first one, now with the real code.
        RegisterTwoActivity two = (RegisterTwoActivity) clickTo(reg, R.id.reconver_isOk, RegisterTwoActivity.class);
        type(two, R.id.password, "pw1234");
        type(two, R.id.newpassword, "pw1234");
        tap(two, R.id.isOK);
        // A successful registration finishes both screens.
        waitFor(() -> two.isFinishing() && reg.isFinishing());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The new account works from a fresh login screen.
        assertTrue(logIn(loginScreen(), phone, "pw1234"));
    }

    /** 忘记密码 → code (an unknown phone refused, a failed request or reset says so, a wrong code is refused
     *  and changes nothing) → new password; the old one stops working. */
    @Test
    public void recoverPassword() {
        // login registers a fresh user with the password 123456.
        String phone = login().getMobileNo();
        RecoverActivity rec = (RecoverActivity) clickTo(loginScreen(), R.id.login_forget, RecoverActivity.class);
        type(rec, R.id.edit_username, "13500000000");
        tap(rec, R.id.username_ok);
        alert("该手机号未注册");
        offline(() -> {
            type(rec, R.id.edit_username, phone);
            tap(rec, R.id.username_ok);
            // Offline, the code request here shows 网络错误 as an alert, unlike registering, which
            // shows a toast.
            alert("网络错误");
        });
        String code = askCode(rec, phone);
        type(rec, R.id.edit_code, "12345");
        RecoverTwoActivity wrong = (RecoverTwoActivity) clickTo(rec, R.id.reconver_isOk, RecoverTwoActivity.class);
        type(wrong, R.id.password, "new999");
        type(wrong, R.id.newpassword, "new999");
        tap(wrong, R.id.isOK);
        alert("验证码有误");
        offline(() -> {
            // Retrying the reset while offline reports the network error instead of the code
            // error.
            tap(wrong, R.id.isOK);
            alert("网络错误");
        });
        // After the refused attempts, the old password still logs in.
        assertTrue(logIn(loginScreen(), phone, "123456"));
        // The first screen is still open behind the refused second screen, so the real code is
        // typed there.
        type(rec, R.id.edit_code, code);
        RecoverTwoActivity two = (RecoverTwoActivity) clickTo(rec, R.id.reconver_isOk, RecoverTwoActivity.class);
        type(two, R.id.password, "new999");
        type(two, R.id.newpassword, "new999");
        tap(two, R.id.isOK);
        waitFor(() -> two.isFinishing() && rec.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // After the reset, the old password is refused.
        assertFalse(logIn(loginScreen(), phone, "123456"));
        alert("手机号或密码错误");
        assertTrue(logIn(loginScreen(), phone, "new999"));
    }

    /** GetUserById refreshes 逸豆, balance and name over a stale saved copy; each entry opens its screen. */
    @Test
    public void userCentreRefreshesAndOpensEntries() {
        // The server's record supplies the values the screen must show.
        JsonObject demo = server.findUser("13800000000");
        User stale = new User();
        stale.setId(demo.get("Id").getAsInt());
        stale.setMobileNo("13800000000");
        // The saved copy has no name and a 0.00 balance, so the name and figures waited for below
        // can only come from the server.
        stale.setBalance("0.00");
        Utilities.saveUserInfo(RuntimeEnvironment.getApplication(), stale);
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // The name appears only once the refresh reply has been applied.
        waitFor(() -> text(center, R.id.txt_username).equals("演示用户"));
        assertEquals(demo.get("Currency").getAsString(), text(center, R.id.txt_Currency));
        assertEquals(demo.get("Balance").getAsString(), text(center, R.id.txt_Balance));
        // The refresh also rewrites the saved copy, not just the screen.
        assertEquals(demo.get("Currency").getAsInt(), Utilities.getUserInfo(center).getCurrency());
        // ids[i] must open screens[i]; both arrays hold ten entries in step.
        int[] ids = {R.id.linear_userinfo, R.id.my_currcy, R.id.mybalabce, R.id.Relative_UserBill, R.id.washRecord,
                R.id.Relative_Coupons, R.id.exchange, R.id.Relative_InCode, R.id.Relative_Message, R.id.Relative_About};
        Class<?>[] screens = {UserInfoActivity.class, CurrencyActivity.class, MyBalanceActivity.class,
                UserBillActivity.class, WashRecordActivity.class, VolumeActivity.class, InputShareCodeActivity.class,
                InvitationActivity.class, MessageActivity.class, AboutUsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            center.findViewById(ids[i]).performClick();
            // getNextStartedActivity consumes each intent, so every click is checked against the
            // start it caused.
            assertEquals(screens[i].getName(),
                    shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The profile shows; a gallery pick and a camera shot are cropped, uploaded, and the URL saved; a
     *  cancelled shot is not cropped. */
    @Test
    public void photoPickedAndTakenIsUploaded() {
        // Registering under the authority media lets the app's call on that authority reach
        // MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        User user = login();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals(user.getMobileNo(), text(info, R.id.user_MobileNo));
        info.findViewById(R.id.userphoto).performClick();
        // The photo menu is the latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_gallery).performClick();
        // Cancelling this first request must not start a crop.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(info).getNextStartedActivity());
        // Returned as the crop's data extra for both rounds.
        Bitmap cropped = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        // Each button runs a full pick, crop and upload. photo_photo asks for ACTION_PICK, and
        // photo_gallery asks for ACTION_IMAGE_CAPTURE.
        for (int button : new int[]{R.id.photo_photo, R.id.photo_gallery}) {
            info.findViewById(R.id.userphoto).performClick();
            Dialog menu = ShadowDialog.getLatestDialog();
            menu.findViewById(button).performClick();
            // Choosing an entry closes the menu.
            assertFalse(menu.isShowing());
            Intent ask = shadowOf(info).getNextStartedActivity();
            Uri picked;
            if (button == R.id.photo_photo) {
                assertEquals(Intent.ACTION_PICK, ask.getAction());
                picked = Uri.parse("content://media/external/images/media/7");
                shadowOf(info).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(picked));
            } else {
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ask.getAction());
                picked = Uri.parse("file://" + MediaScanner.scanned);
                // The capture result carries no data intent, so the crop source comes from the
                // scanned file.
                shadowOf(info).receiveResult(ask, Activity.RESULT_OK, null);
            }
            Intent crop = shadowOf(info).getNextStartedActivity();
            assertEquals("com.android.camera.action.CROP", crop.getAction());
            assertEquals(picked, crop.getData());
            // Read before the crop result so the wait below sees a change; String.valueOf lets a
            // null photo compare as the text null.
            String before = Utilities.getUserInfo(info).getPhoto();
            shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
            waitFor(() -> !String.valueOf(before).equals(String.valueOf(Utilities.getUserInfo(info).getPhoto())));
            // The saved photo must be the URL the server stored, under the server's /Photo/ path.
            String url = server.findUser(user.getMobileNo()).get("Photo").getAsString();
            assertEquals(url, Utilities.getUserInfo(info).getPhoto());
            assertTrue(url, url.startsWith(System.getProperty("yixiche.server") + "/Photo/"));
        }
    }

    /** Taps the view and starts the screen it asked for. */
    static Activity clickTo(Activity from, int id, Class<? extends Activity> type) {
        tap(from, id);
        return next(from, type);
    }

    /** The device's media scanner, absent under Robolectric: a camera's file:// output becomes a content URI. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Last path passed to call, read afterwards by the camera round.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            // Every call answers with the same content URI in EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining operations return empty answers.
         */
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }
}
