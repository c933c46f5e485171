/*
 * Static helpers shared across screens. They store the logged-in user's fields in the "userinfo"
 * SharedPreferences file and read them back, look up the package version, and check connectivity
 * and phone numbers. They also build a timestamped photo file name and encode a Bitmap as Base64
 * JPEG. getUserInfo and saveUserInfo must use the same key names, because a key read under a
 * different name than it was written under comes back silently as its default.
 */
package com.obviza.yixiche.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.obviza.yixiche.Entity.User;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utilities {
    public static final String wxAppId = "wx0000000000000000";
    public static final String wxAppSecret = "00000000000000000000000000000000";
    public static final String qqAppId = "1000000000";
    public static final String qqAppSecret = "0000000000000000";
    public static final String appWebSite = "http://www.example.com";

    // 读取保存的用户信息
    public static User getUserInfo(Context context) {
        // Mode 0 is MODE_PRIVATE. When nothing has been saved yet, each get falls back to its
        // default, so the result is a User with Id 0, null strings and zero counters.
        SharedPreferences sp = context.getSharedPreferences("userinfo", 0);
        User user = new User();
        user.setId(sp.getInt("UserId", 0));
        user.setName(sp.getString("UserName", null));
        user.setMobileNo(sp.getString("MobileNo", null));
        user.setPhoto(sp.getString("Photo", null));
        user.setQRCodeString(sp.getString("QRCodeString", null));
        user.setExistsOpenId(sp.getString("ExistsOpenId", null));
        user.setInviteCode(sp.getString("InviteCode", null));
        user.setBalance(sp.getString("Balance", null));
        user.setAddress(sp.getString("Address", null));
        user.setCurrency(sp.getInt("Currency", 0));
        user.setCouponsCount(sp.getInt("CouponsCount", 0));
        user.setIsExistsBuy(sp.getInt("IsExistsBuy", 0));
        return user;
    }

    // 保存用户信息
    public static void saveUserInfo(Context context, User user) {
        // Every field is written, so fields left null in user overwrite any earlier saved values.
        SharedPreferences.Editor editor = context.getSharedPreferences("userinfo", 0).edit();
        editor.putInt("UserId", user.getId());
        editor.putString("UserName", user.getName());
        editor.putString("MobileNo", user.getMobileNo());
        editor.putString("Photo", user.getPhoto());
        editor.putString("QRCodeString", user.getQRCodeString());
        editor.putString("ExistsOpenId", user.getExistsOpenId());
        editor.putString("InviteCode", user.getInviteCode());
        editor.putString("Balance", user.getBalance());
        editor.putString("Address", user.getAddress());
        editor.putInt("Currency", user.getCurrency());
        editor.putInt("CouponsCount", user.getCouponsCount());
        editor.putInt("IsExistsBuy", user.getIsExistsBuy());
        // commit writes synchronously on the calling thread and returns only after the store
        // finishes.
        editor.commit();
    }

    // 版本名
    public static String initVersion(Context context) {
        try {
            // Any failure is returned as an empty string rather than thrown.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    // 版本号
    public static int VersionCode(Context context) {
        try {
            // Any failure is returned as 0, which callers cannot tell apart from a real code of 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    // 网络是否可用
    public static boolean canNetworkUseful(Context context) {
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Null means there is no active network. A network that exists but is still connecting
        // also counts as unusable.
        return info != null && info.isConnected();
    }

    // 手机号码
    public static boolean isMobile(String mobile) {
        // Matches eleven digits that start with 1 and have 3 to 9 as the second digit: 13800000000
        // passes, while 12800000000 and the ten-digit 1380000000 fail. A null mobile throws
        // NullPointerException.
        return mobile.matches("^1[3-9]\\d{9}$");
    }

    public static String getPhotoFileName() {
        // The quoted IMG is literal text, followed by the date as yyyyMMdd, an underscore, the
        // time as HHmmss and .jpg. Two calls within the same second return the same name.
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 asks for the best JPEG quality. NO_WRAP keeps the Base64 text on one line
        // without newlines, so it can go straight into a JSON string.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
