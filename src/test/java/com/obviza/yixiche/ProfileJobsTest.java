/*
 * Drives the profile screens end to end under Robolectric. Each test logs in through the inherited
 * helpers, opens UserInfoActivity and follows the screen it starts. It then types into that screen
 * and checks both the widgets and the user record the inherited server holds. Name, phone,
 * password, WeChat bind, invite-code scan and logout are covered, plus inputs that must be
 * refused. Dialogs and toasts are read through Robolectric's shadows, so each check comes after
 * the step that shows them. waitFor is used wherever a result arrives from background work, and
 * the main looper is idled explicitly where the screens schedule timed work.
 */
package com.obviza.yixiche;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obviza.yixiche.Activity.LoginActivity;
import com.obviza.yixiche.Activity.MainActivity;
import com.obviza.yixiche.Activity.ModifyNameActivity;
import com.obviza.yixiche.Activity.ModifyPhoneActivity;
import com.obviza.yixiche.Activity.ModifyPwdActivity;
import com.obviza.yixiche.Activity.UserInfoActivity;
import com.obviza.yixiche.Entity.Response.WashData;
import com.obviza.yixiche.Entity.User;
import com.obviza.yixiche.Utils.DialogFactory;
import com.obviza.yixiche.Utils.Utilities;
import com.obviza.yixiche.zxing.qr_codescan.MipcaActivityCapture;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileJobsTest extends AppTest {
    /**
     * Builds a fresh UserInfoActivity through the full create-start-resume lifecycle; every call
     * makes a new instance, so tests build it only after logging in.
     */
    static UserInfoActivity userInfo() {
        return Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses, so a name
     * declared higher up throws NoSuchFieldException; setAccessible lets a private field be read,
     * as the capture screen's camera is below.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Takes the latest alert dialog of the whole run, so a dialog left open by an earlier step
     * would satisfy the wait at once; call it right after the step that should show the alert.
     */
    static String alert() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The new name is saved on the server and shows on UserInfo. */
    @Test
    public void changeName() {
        User me = login();
        UserInfoActivity info = userInfo();
        info.findViewById(R.id.Relative_UserName).performClick();
        // The click on the name row starts ModifyNameActivity, which next picks up from info.
        ModifyNameActivity modify = next(info, ModifyNameActivity.class);
        type(modify, R.id.name, "洗车达人");
        modify.findViewById(R.id.isOK).performClick();
        // Returning to info before the checks means the server record and both name views on
        // UserInfo must already show the new name.
        back(info, modify);
        assertEquals("洗车达人", server.findUser(me.getMobileNo()).get("Name").getAsString());
        assertEquals("洗车达人", text(info, R.id.username));
        assertEquals("洗车达人", text(info, R.id.update_username));
    }

    /** A code for the new phone (countdown on the code button), then the new phone shows. */
    @Test
    public void changePhone() throws Exception {
        User me = login();
        // Swaps the first three digits and keeps the rest, e.g. 13800000004 becomes 13700000004,
        // giving a different number of the same length.
        String phone = "137" + me.getMobileNo().substring(3);
        UserInfoActivity info = userInfo();
        info.findViewById(R.id.Relative_MobileNo).performClick();
        ModifyPhoneActivity modify = next(info, ModifyPhoneActivity.class);
        Button code = modify.findViewById(R.id.code_security_button);
        type(modify, R.id.phone, phone);
        code.performClick();
        // The code button turns into a countdown label once the request is sent, and it stays
        // disabled while counting.
        waitFor(() -> code.getText().toString().endsWith("秒后重新获取"));
        assertFalse(code.isEnabled());
        // The countdown must not touch the confirm button, which keeps its 确定 label.
        assertEquals("确定", text(modify, R.id.isOK));
        type(modify, R.id.code_security, server.sentCode(3, phone));
        modify.findViewById(R.id.isOK).performClick();
        back(info, modify);
        // The same Id under the new number shows the existing record was moved, not that a second
        // user was created.
        assertEquals(me.getId(), server.findUser(phone).get("Id").getAsInt());
        assertEquals(phone, text(info, R.id.user_MobileNo));
        // Advances 61 seconds of simulated main-looper time, past the countdown, so the button is
        // back to its first label and enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isEnabled());
    }

    /** A wrong old password is refused; the new password works at the next login. */
    @Test
    public void changePassword() {
        User me = login();
        UserInfoActivity info = userInfo();
        info.findViewById(R.id.modify_password).performClick();
        ModifyPwdActivity modify = next(info, ModifyPwdActivity.class);
        type(modify, R.id.oldpassword, "000000");
        type(modify, R.id.password, "654321");
        // The confirmation 65432 differs from the new password 654321, so confirm stays disabled
        // until the two match.
        type(modify, R.id.newpassword, "65432");
        assertFalse(modify.findViewById(R.id.isOK).isEnabled());
        type(modify, R.id.newpassword, "654321");
        modify.findViewById(R.id.isOK).performClick();
        // With matching new passwords the request reaches the server, and the wrong old password
        // 000000 comes back as an alert.
        assertEquals("原密码错误", alert());
        type(modify, R.id.oldpassword, "123456");
        modify.findViewById(R.id.isOK).performClick();
        // On success the screen finishes and leaves a 修改成功 toast, so both are checked after the
        // wait.
        waitFor(modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Saving an empty User drops the session, so the login screen starts from nothing and only
        // the new password 654321 can bring back the same Id.
        Utilities.saveUserInfo(RuntimeEnvironment.getApplication(), new User());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone, me.getMobileNo());
        type(login, R.id.login_pwd, "654321");
        login.findViewById(R.id.login_ok).performClick();
        waitFor(login::isFinishing);
        assertEquals(me.getId(), Utilities.getUserInfo(login).getId());
    }

    /** The WeChat sign-in binds its nickname; a failed bind says so; without a sign-in identity it is
     *  cancelled. */
    @Test
    public void bindWeChat() {
        User me = login();
        UserInfoActivity info = userInfo();
        // The property supplies the sign-in identity the bind receives; the part after the colon,
        // 小逸, is what must appear as the bound name.
        System.setProperty("umeng.wx.identity", "wx-open-1:小逸");
        try {
            info.findViewById(R.id.Relativie_wx).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> text(info, R.id.user_wx).equals("小逸"));
            // Inside offline the same bind must fail: the wait needs both the 网络错误 toast and the
            // shared progress dialog closed, so a dialog left open keeps it from succeeding.
            offline(() -> {
                info.findViewById(R.id.Relativie_wx).performClick();
                ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()) && !DialogFactory.mDialog.isShowing());
            });
        } finally {
            // Clearing it in finally keeps the identity from reaching the cancelled case below or
            // any later test.
            System.clearProperty("umeng.wx.identity");
        }
        // The failed second attempt left the first binding in place, both in the saved user and on
        // the server.
        assertEquals("小逸", Utilities.getUserInfo(info).getExistsOpenId());
        assertEquals("小逸", server.findUser(me.getMobileNo()).get("ExistsOpenId").getAsString());

        info.findViewById(R.id.Relativie_wx).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Without the property the bind is cancelled; idling the main looper runs the posted work,
        // so the 授权取消 toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
    }

    /** The profile shows the user's QR code; another user scans it in a camera frame, is offered the
     *  invite code, and EnterInviteCode applies it. A code too short to hold an invite code offers nothing. */
    @Test
    public void scanInviteCode() throws Exception {
        // The first user logged in is the friend whose QR code the profile shows and whose invite
        // code is offered later.
        User friend = login();
        ImageView shown = userInfo().findViewById(R.id.user_QRCodeString);
        waitFor(() -> shown.getDrawable() != null);
        // codes[0] encodes abc, which holds no invite code, and codes[1] is the friend's QR image
        // read from its URL; this order matters, since the first pass must end with no dialog.
        BufferedImage[] codes = {MatrixToImageWriter.toBufferedImage(new QRCodeWriter().encode("abc", BarcodeFormat.QR_CODE,
                200, 200)), ImageIO.read(new URL(friend.getQRCodeString()))};
        login();
        // Registers a back-facing camera 0 so the capture screen has a camera to open and a
        // preview to receive.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        UserInfoActivity info = userInfo();
        for (BufferedImage qr : codes) {
            info.findViewById(R.id.sanfIv).performClick();
            ShadowActivity.IntentForResult scan = shadowOf(info).getNextStartedActivityForResult();
            // UserInfo starts the scanner for a result with request code 5, and the capture screen
            // is built from that same intent.
            assertEquals(5, scan.requestCode);
            MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup().get();

            // A 320x240 frame in the NV21 preview layout: 76,800 luminance bytes then 38,400
            // chroma bytes, 115,200 in all; filling with 255 makes the picture white, giving the
            // code a blank border.
            byte[] frame = new byte[320 * 240 * 3 / 2];
            Arrays.fill(frame, (byte) 255);
            for (int y = 0; y < qr.getHeight(); y++) {
                for (int x = 0; x < qr.getWidth(); x++) {
                    // Writes the code into the luminance plane with its corner at column 60, row
                    // 20; a 200x200 code then covers columns 60-259 and rows 20-219, inside the
                    // frame; the cast keeps the pixel's low (blue) byte.
                    frame[(y + 20) * 320 + x + 60] = (byte) qr.getRGB(x, y); // black 0, white 255
                }
            }
            // Hands the frame to the preview callback the capture screen set on its private
            // camera, which decodes it and returns a result to info.
            shadowOf((Camera) field(capture, "camera")).invokePreviewCallback(frame);
            back(info, capture);
            // Only the abc pass is checked inside the loop: it must end with a 没有数据 toast and no
            // offer dialog at all.
            if (qr == codes[0]) {
                assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
                assertNull(ShadowDialog.getLatestDialog());
            }
        }

        // After the friend's code the latest dialog offers that invite code, and its exchange
        // button redeems it for the scanning user.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(friend.getInviteCode(), ((TextView) offer.findViewById(R.id.invite_code_Tv)).getText().toString());
        offer.findViewById(R.id.now_exchange_tv).performClick();
        waitFor(() -> "邀请码使用成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 退出 sends UserExists, clears the saved user and leaves Main logged out. */
    @Test
    public void logOut() {
        User me = login();
        // Main gets the extras it needs to start, then is paused and stopped so it sits behind
        // UserInfo until the logout is done.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("City", "请选择城市").putExtra("userWashData", new WashData())).setup();
        main.pause().stop();
        UserInfoActivity info = userInfo();
        info.findViewById(R.id.user_exit).performClick();
        // Exit finishes the screen at once, while the server learns of the logout later, marked by
        // a QuitDataTime field on the record.
        assertTrue(info.isFinishing());
        waitFor(() -> server.findUser(me.getMobileNo()).has("QuitDataTime"));
        assertNull(Utilities.getUserInfo(info).getMobileNo());
        // Bringing Main back to the front must show it logged out: its user icon now leads to
        // LoginActivity.
        main.restart().resume();
        main.get().findViewById(R.id.fan).performClick();
        next(main.get(), LoginActivity.class);
    }

    /** Harmless mistakes: an emptied name can't be sent; a wrong verify code leaves the phone as it was. */
    @Test
    public void mistakesAreRefused() {
        User me = login();
        ModifyNameActivity name = Robolectric.buildActivity(ModifyNameActivity.class).setup().get();
        type(name, R.id.name, "a");
        // One character is enough to enable confirm; emptying the field disables it again.
        assertTrue(name.findViewById(R.id.isOK).isEnabled());
        type(name, R.id.name, "");
        assertFalse(name.findViewById(R.id.isOK).isEnabled());

        ModifyPhoneActivity phone = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
        // A number other than the account's is paired with the wrong code 1, which the server
        // refuses with an alert.
        type(phone, R.id.phone, "136" + me.getMobileNo().substring(3));
        type(phone, R.id.code_security, "1");
        phone.findViewById(R.id.isOK).performClick();
        assertEquals("验证码有误", alert());
        // The phone screen stays open and the server still holds the old number under the same
        // record.
        assertFalse(phone.isFinishing());
        assertEquals(me.getMobileNo(), server.findUser(me.getMobileNo()).get("MobileNo").getAsString());
    }
}
