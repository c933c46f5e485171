package com.obviza.yixiche;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obviza.yixiche.Activity.AboutUsActivity;
import com.obviza.yixiche.Activity.InputShareCodeActivity;
import com.obviza.yixiche.Activity.InvitationActivity;
import com.obviza.yixiche.Activity.MessageActivity;
import com.obviza.yixiche.Activity.PurchaseShopActivity;
import com.obviza.yixiche.Activity.UserCenterActivity;
import com.obviza.yixiche.Activity.VolumeActivity;
import com.obviza.yixiche.Activity.WashRecordActivity;
import com.obviza.yixiche.Activity.WebActivity;
import com.obviza.yixiche.Entity.User;
import com.obviza.yixiche.Utils.ConfigCache;
import com.obviza.yixiche.Utils.DialogFactory;
import com.obviza.yixiche.Utils.Utilities;
import com.srx.widget.PullToLoadView;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OtherJobsTest extends AppTest {
    /** Clicks the entry id on a fresh user centre and starts the screen it asks for. */
    static <T extends Activity> T open(int id, Class<T> type) {
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        center.findViewById(id).performClick();
        return next(center, type);
    }

    /** An order the pay stand-in leaves unpaid, then marked paid as only a test may. */
    static String paid(User u, int price, String product) {
        String no = new Gson().fromJson(post("QueryOrder", "{\"Purchase\":{\"UserId\":" + u.getId() + ",\"PurchasePrice\":"
                + price + ",\"ProductName\":\"" + product + "\"}}"), JsonObject.class).get("out_trade_no").getAsString();
        server.markPaid(no);
        return no;
    }

    static String wash(User u, int point, String pay) {
        return post("StartupDevice", "{\"UserId\":" + u.getId() + ",\"WashPointId\":" + point + ",\"DeviceNo\":\""
                + String.format("SZ%04d", point) + "\",\"payType\":" + pay + "}");
    }

    /** Drags the list's end up and down three times, as a finger does, firing load-more as it goes. */
    static void drag(RecyclerView rows) {
        for (int i = 0; i < 3; i++) {
            rows.scrollBy(0, -10);
            rows.scrollBy(0, 5000);
        }
    }

    static RecyclerView list(Activity a) {
        return ((PullToLoadView) a.findViewById(R.id.pullToLoadView)).getRecyclerView();
    }

    /** 12 washes are listed in two pages, each asked for once; the newest, finished, is rated once through
     *  evaluateDialog, and its button greys for good. */
    @Test
    public void finishedWashIsRatedOnce() throws Exception {
        User u = login();
        post("Recharge", "{\"UserId\":" + u.getId() + ",\"PurchaseNo\":\"" + paid(u, 200, "逸豆充值") + "\"}");
        for (int point : new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 11}) {
            waitFor(() -> wash(u, point, "3").contains("启动成功")); // a device another test started may still be busy
        }
        waitFor(() -> post("IsWashing", "{\"UserId\":" + u.getId() + ",\"devno\":\"SZ0011\"}").contains("已完成"));
        WashRecordActivity records = open(R.id.washRecord, WashRecordActivity.class);
        waitFor(() -> list(records).getAdapter().getItemCount() == 10);
        drag(list(records));
        waitFor(() -> list(records).getAdapter().getItemCount() == 12);
        assertEquals(2, ProfileJobsTest.field(records, "currpage")); // one load for the drag
        list(records).scrollToPosition(0);
        waitFor(() -> list(records).findViewHolderForAdapterPosition(0) != null);
        View newest = list(records).findViewHolderForAdapterPosition(0).itemView;
        TextView button = newest.findViewById(R.id.itemComent);
        assertTrue(texts(newest), texts(newest).contains("盐田沙头角 | 盐田区沙盐路56号"));
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.evaluate_star)).setRating(4);
        dialog.findViewById(R.id.evaluate_submit).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> texts(list(records).getChildAt(0)).contains("已经评价")); // rebound after the change
        assertFalse(list(records).getChildAt(0).findViewById(R.id.itemComent).isEnabled());

        WashRecordActivity again = Robolectric.buildActivity(WashRecordActivity.class).setup().get();
        waitFor(() -> list(again).getChildCount() > 0);
        assertFalse(list(again).getChildAt(0).findViewById(R.id.itemComent).isEnabled());
    }

    /** Coupons paged, each page asked for once, with used ones greyed and unused ones not after a scroll;
     *  rules page; buy shortcut only for a user who never bought; a reply after leaving or after a refresh and a scroll. */
    @Test
    public void couponsPagedUsedGreyedShortcutForNonBuyers() throws Exception {
        User u = login();
        // left while its first load runs: the reply still shows the empty view
        VolumeActivity left = Robolectric.buildActivity(VolumeActivity.class).create().start().resume().pause().stop().get();
        waitFor(() -> left.findViewById(R.id.frmament).getVisibility() == View.VISIBLE);
        VolumeActivity none = open(R.id.Relative_Coupons, VolumeActivity.class);
        waitFor(() -> texts(none).contains("暂无优惠券"));
        assertEquals(View.VISIBLE, none.findViewById(R.id.navigation).getVisibility());
        none.findViewById(R.id.hear_right).performClick();
        assertEquals("使用规则 | ", texts(next(none, WebActivity.class).findViewById(R.id.hear_title)));

        for (int i = 0; i < 11; i++) {
            paid(u, 1, "一元换购");
            post("UserToYShop", "{\"UserId\":" + u.getId() + "}");
        }
        assertTrue(wash(u, 12, "4").contains("启动成功"));
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        waitFor(() -> Utilities.getUserInfo(center).getIsExistsBuy() == 1);
        center.findViewById(R.id.Relative_Coupons).performClick();
        VolumeActivity mine = next(center, VolumeActivity.class);
        assertEquals(View.GONE, mine.findViewById(R.id.navigation).getVisibility());
        RecyclerView rows = list(mine);
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        drag(rows);
        waitFor(() -> rows.getAdapter().getItemCount() == 11);
        assertEquals(2, ProfileJobsTest.field(mine, "currpage"));
        rows.scrollToPosition(10);
        waitFor(() -> rows.findViewHolderForAdapterPosition(10) != null);
        RecyclerView.ViewHolder used = rows.findViewHolderForAdapterPosition(10);
        assertEquals(Color.parseColor("#CCCCCC"), ((TextView) used.itemView.findViewById(R.id.volume_name)).getCurrentTextColor());
        rows.getAdapter().bindViewHolder(used, 0); // as a scroll rebinds a recycled row
        assertEquals(Color.parseColor("#FE6634"), ((TextView) used.itemView.findViewById(R.id.volume_name)).getCurrentTextColor());
        ((PullToLoadView) mine.findViewById(R.id.pullToLoadView)).initLoad(); // as a pull does
        rows.scrollBy(0, -1000); // before the reply
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
    }

    /** An unknown share code is refused with its message and changes nothing; a real one is applied with its
     *  message. */
    @Test
    public void shareCodeApplied() {
        User u = login();
        InputShareCodeActivity input = open(R.id.exchange, InputShareCodeActivity.class);
        EditText code = input.findViewById(R.id.editText);
        for (String c : new String[] {"YX000000", "YX100001"}) {
            code.setText(c);
            input.findViewById(R.id.isOK).performClick();
            waitFor(() -> !DialogFactory.mDialog.isShowing());
        }
        alert("邀请码不存在");
        assertEquals("邀请码使用成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(1, server.findUser(u.getMobileNo()).get("ParentId").getAsInt());
    }

    /** ShareInviteCode, the share panel gets link, title and text, and the result shows. */
    @Test
    public void inviteSharesLink() {
        User u = login();
        InvitationActivity invite = open(R.id.Relative_InCode, InvitationActivity.class);
        assertEquals(u.getInviteCode(), ((TextView) invite.findViewById(R.id.yaoqingma)).getText().toString());
        UMSocialService.lastShare = null;
        invite.findViewById(R.id.btn_invitation).performClick();
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        BaseShareContent share = UMSocialService.lastShare;
        String link = System.getProperty("yixiche.server") + "/Share/" + u.getInviteCode();
        assertEquals(link, share.targetUrl);
        assertEquals(u.getInviteCode(), share.title);
        assertTrue(share.shareContent, share.shareContent.matches("我在用逸洗车.*" + u.getInviteCode() + ".*\n" + link));
    }

    /** Version shown, no blank opinion, the hotline dials, a posted opinion closes the screen. */
    @Test
    public void aboutOpinionAndHotline() {
        login();
        AboutUsActivity about = open(R.id.Relative_About, AboutUsActivity.class);
        assertTrue(texts(about).contains("当前版本号：1.0"));
        EditText opinion = about.findViewById(R.id.about_opinion_editText);
        View ok = about.findViewById(R.id.isOK);
        opinion.setText("   ");
        assertFalse(ok.isEnabled());
        opinion.setText("希望多开几个洗车点");
        about.findViewById(R.id.about_call_view).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        ok.performClick();
        waitFor(about::isFinishing);
        assertEquals("感谢您的反馈，我们会努力改善", ShadowToast.getTextOfLatestToast());
    }

    /** Messages and purchase records open with their title and empty view. */
    @Test
    public void messagesAndPurchasesEmpty() {
        assertTrue(texts(open(R.id.Relative_Message, MessageActivity.class)).contains("消息 | 暂无数据"));
        assertTrue(texts(Robolectric.buildActivity(PurchaseShopActivity.class).setup().get()).contains("购买记录 | 暂无记录"));
    }

    /** WebActivity loads the page shipped in assets under the given title. */
    @Test
    public void helpPageOpens() throws Exception {
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("data", "H5/xieyi.html").putExtra("title", "用户协议")).setup().get();
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.hear_title)).getText().toString());
        assertEquals("file:///android_asset/H5/xieyi.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(new String(web.getAssets().open("H5/xieyi.html").readAllBytes(), "UTF-8").contains("</html>"));
    }

    /** A cached reply reads back; a second save keeps the existing file. */
    @Test
    public void configCacheKeepsFirstSave() {
        Context app = RuntimeEnvironment.getApplication();
        ConfigCache.SaveSDByteArray(app, "cache", "GetWashPointCity", "{\"data\":[\"深圳\"]}");
        ConfigCache.SaveSDByteArray(app, "cache", "GetWashPointCity", "{\"data\":[\"广州\"]}");
        assertEquals("{\"data\":[\"深圳\"]}", ConfigCache.ReadSDByteArray(app, "cache", "GetWashPointCity"));
    }
}
