/*
 * Robolectric tests walk the app's money screens (逸豆 balance, recharge, the one-yuan offer,
 * withdrawal and bills) and check both what the screens show and the server's own user record.
 * Users are set up through endpoint posts, saved to the app with as() or login(), and screens are
 * built directly or reached with next() after a click. WeChat payment is never really made:
 * unpaid() follows the failed path, while paid() marks the order paid on the server and hands
 * WXPayEntryActivity a success code. paid() must come after the shop has saved its order number,
 * because it reads that number back from the shop's preferences.
 */
package com.obviza.yixiche;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obviza.yixiche.Activity.BillSuccessActivity;
import com.obviza.yixiche.Activity.CurrencyActivity;
import com.obviza.yixiche.Activity.MainActivity;
import com.obviza.yixiche.Activity.MyBalanceActivity;
import com.obviza.yixiche.Activity.ShopDActivity;
import com.obviza.yixiche.Activity.ShopYActivity;
import com.obviza.yixiche.Activity.UserBillActivity;
import com.obviza.yixiche.Activity.UserCenterActivity;
import com.obviza.yixiche.Activity.UserInfoActivity;
import com.obviza.yixiche.Activity.VolumeActivity;
import com.obviza.yixiche.Activity.WebActivity;
import com.obviza.yixiche.Activity.YidouActivity;
import com.obviza.yixiche.Entity.Response.UnifiedOrder;
import com.obviza.yixiche.Entity.User;
import com.obviza.yixiche.Utils.Utilities;
import com.obviza.yixiche.wxapi.WXPayEntryActivity;
import com.srx.widget.PullToLoadView;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoneyJobsTest extends AppTest {
    /** UserCenter → 我的逸豆 shows the 逸豆; 明细 pages GetUserYcurrencyInfo; 逸豆说明 and 充值 open. */
    @Test
    public void yidouBalanceHistoryAndHelp() {
        User u = login();
        // Eleven recharges of 50 give the expected 550 and eleven history rows, one more than the
        // first page of 10 that pages() waits for.
        for (int i = 0; i < 11; i++) {
            recharge(u.getId(), 50);
        }
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // The user centre refreshes the saved user after it starts, so this waits for the saved 逸豆
        // to reach 550 before CurrencyActivity is opened to read it.
        waitFor(() -> Utilities.getUserInfo(center).getCurrency() == 550);
        center.findViewById(R.id.my_currcy).performClick();
        CurrencyActivity currency = next(center, CurrencyActivity.class);
        assertEquals("550", text(currency, R.id.text_currcry));
        currency.findViewById(R.id.hear_right_linear).performClick();
        assertEquals("逸豆说明", text(next(currency, WebActivity.class), R.id.hear_title));
        currency.findViewById(R.id.yidouTv).performClick();
        YidouActivity yidou = next(currency, YidouActivity.class);
        pages(yidou, R.id.yidoupullToLoadView);
        assertTrue(texts(yidou).contains("逸豆充值 | "));
        currency.findViewById(R.id.button_shop).performClick();
        assertEquals(ShopDActivity.class.getName(), started(currency));
    }

    /** Main 充值 → ShopD, 200 chosen; unpaid is reported and returns to the shop; paid adds 220. */
    @Test
    public void rechargeUnpaidThenPaid() {
        User u = login();
        MainActivity main = next(start("深圳市", 22.54, 114.06), MainActivity.class);
        // The quick-wash price shown on Main is expected to carry over into the shop's money
        // field.
        String price = text(main, R.id.yidoujine);
        main.findViewById(R.id.recharge).performClick();
        ShopDActivity shop = next(main, ShopDActivity.class);
        assertEquals(price, text(shop, R.id.money));
        shop.findViewById(R.id.yidou_twenty).performClick();
        // Choosing 200 shows 220 逸豆, and the paid step below must raise the server's Currency from
        // 0 to exactly that 220.
        assertEquals("(220逸豆)", text(shop, R.id.tmoney));
        shop.findViewById(R.id.button_shop).performClick();
        unpaid(shop, ShopDActivity.class);
        assertEquals(0, user(u).get("Currency").getAsInt());
        paid(shop, ShopDActivity.class);
        assertEquals(220, user(u).get("Currency").getAsInt());
    }

    /** Coupons → ShopY 立即换购: unpaid changes nothing; paid → UserToYShop gives a coupon, IsExistsBuy 1. */
    @Test
    public void oneYuanOfferGivesCoupon() {
        User u = login();
        VolumeActivity volume = open(R.id.Relative_Coupons, VolumeActivity.class);
        volume.findViewById(R.id.navigation).performClick();
        ShopYActivity shop = next(volume, ShopYActivity.class);
        shop.findViewById(R.id.button_shop).performClick();
        unpaid(shop, ShopYActivity.class);
        assertEquals(0, user(u).get("CouponsCount").getAsInt());
        // The offer's paid path ends on the user centre rather than going back to the shop as the
        // recharge does.
        paid(shop, UserCenterActivity.class);
        assertEquals(1, user(u).get("CouponsCount").getAsInt());
        assertEquals(1, user(u).get("IsExistsBuy").getAsInt());
    }

    /** Unbound WeChat is offered binding; bound → WXPoundage → success; a stale balance fails. */
    @Test
    public void withdrawToWeChat() {
        User u = as("13800000002");
        MyBalanceActivity balance = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        ((EditText) balance.findViewById(R.id.edit_money)).setText("10");
        balance.findViewById(R.id.button_shop).performClick();
        // 13800000002 starts unbound, so the first withdrawal attempt raises the binding offer
        // rather than a request.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getMessage().toString().startsWith("未绑定微信号"));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(UserInfoActivity.class.getName(), started(balance));

        // Binding goes straight to the endpoint, and logging in again saves a user that carries
        // it, so the next balance screen sees the binding.
        post("AddBindingWX", "{\"UserId\":" + u.getId() + ",\"OpenId\":\"o2\",\"Name\":\"小提\"}");
        as("13800000002");
        balance = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        double before = Double.parseDouble(text(balance, R.id.my_yue_balabce));
        assertTrue(withdraw(balance, "10").contains("提现成功"));
        // A tolerance of 0.001 absorbs rounding in the double balance.
        assertEquals(before - 10, user(u).get("Balance").getAsDouble(), 0.001);
        // the saved balance is now 10 more than the server's
        balance = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        // The new screen still shows the old saved balance, say 100 when the server holds 90, so
        // asking 95 passes the app's own check but the server refuses it and keeps 90.
        assertTrue(withdraw(balance, String.valueOf(before - 5)).contains("提现失败"));
        assertEquals(before - 10, user(u).get("Balance").getAsDouble(), 0.001);
    }

    /** Refusals: below 1, above the balance, unparsable or empty keep 提现 off. */
    @Test
    public void withdrawAmountChecked() {
        as("13800000002");
        MyBalanceActivity balance = open(R.id.mybalabce, MyBalanceActivity.class);
        EditText amount = balance.findViewById(R.id.edit_money);
        View button = balance.findViewById(R.id.button_shop);
        // The four refusals are below 1, above any balance, unparsable and empty; setting "1"
        // first makes each case switch the button from on to off instead of leaving it off from
        // the last case.
        for (String s : new String[]{"0.5", "100000", ".", ""}) {
            amount.setText("1");
            assertTrue(button.isEnabled());
            amount.setText(s);
            assertFalse(s, button.isEnabled());
        }
    }

    /** UserCenter → 账单记录: GetUserBill pages a user's bills; none shows the empty view. */
    @Test
    public void billsPagedOrEmpty() {
        User u = as("13800000003");
        // Eleven one-unit withdrawals give eleven 提现到微信 bills, enough for a second page.
        for (int i = 0; i < 11; i++) {
            post("WXPoundage", "{\"UserId\":" + u.getId() + ",\"amount\":\"1\"}");
        }
        UserBillActivity bills = Robolectric.buildActivity(UserBillActivity.class).setup().get();
        pages(bills, R.id.pullToLoadView);
        assertTrue(texts(bills).contains("提现到微信 | "));

        // A fresh login gives a user with no bills, so the list shows its empty view.
        login();
        UserBillActivity none = open(R.id.Relative_UserBill, UserBillActivity.class);
        waitFor(() -> none.findViewById(R.id.frmament).getVisibility() == View.VISIBLE);
        assertEquals("返回 | 账单记录 | 暂无数据 | ", texts(none));
    }

    /** The screen a asked for last, once asked. */
    static String started(Activity a) {
        // The start can come after the click returns, so this waits for it; peek leaves the intent
        // queued and get then removes it, so the next call sees the following start.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static JsonObject user(User u) {
        // Reads the server's live record by mobile number, not the copy saved in the app.
        return server.findUser(u.getMobileNo());
    }

    /** Logs the app in as a seeded user. */
    static User as(String mobile) {
        // Every seeded user logs in with 123456; the reply is parsed as a User and saved so
        // screens built afterwards act as that user.
        User u = new Gson().fromJson(post("UserLogin", "{\"MobileNo\":\"" + mobile + "\",\"LoginPwd\":\"123456\"}"), User.class);
        Utilities.saveUserInfo(RuntimeEnvironment.getApplication(), u);
        return u;
    }

    /** A paid recharge made through the endpoints (test code marks it paid). */
    static void recharge(int userId, int price) {
        // QueryOrder opens the order and returns its trade number, which must be marked paid
        // before Recharge will credit it.
        String no = new Gson().fromJson(post("QueryOrder", "{\"Purchase\":{\"UserId\":" + userId + ",\"PurchasePrice\":"
                + price + ",\"ProductName\":\"逸洗车：逸豆充值-" + price + "\"}}"), UnifiedOrder.class).getOut_trade_no();
        server.markPaid(no);
        post("Recharge", "{\"UserId\":" + userId + ",\"PurchaseNo\":\"" + no + "\"}");
    }

    /** Opens the UserCenter entry id. */
    static <T extends Activity> T open(int id, Class<T> type) {
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        center.findViewById(id).performClick();
        // A fresh user centre is used for each call, so its clicks start from a known state.
        return next(center, type);
    }

    /** The pay stand-in answers unpaid: WXPayEntryActivity says so and goes back to the shop. */
    static void unpaid(Activity shop, Class<?> back) {
        WXPayEntryActivity pay = next(shop, WXPayEntryActivity.class);
        // The failed payment is reported with a toast before the screen sends the user back.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(back.getName(), started(pay));
    }

    /** Test code alone makes the order paid: marks it on the server and hands WXPayEntryActivity errCode 0. */
    static void paid(Activity shop, Class<?> then) {
        // The shop stores the order it created under OrderNumber in its SHOP preferences; this is
        // the order the server must see as paid.
        server.markPaid(shop.getSharedPreferences("SHOP", 0).getString("OrderNumber", null));
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent().putExtra(BaseResp.EXTRA_ERR_CODE, 0)).setup().get();
        assertEquals(then.getName(), started(pay));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    static String withdraw(MyBalanceActivity balance, String amount) {
        ((EditText) balance.findViewById(R.id.edit_money)).setText(amount);
        balance.findViewById(R.id.button_shop).performClick();
        // Returns every text on the result screen, so callers can look for 提现成功 or 提现失败.
        return texts(next(balance, BillSuccessActivity.class));
    }

    /** Page 1 holds 10 rows; scrolling to its end loads the 11th. */
    static void pages(Activity screen, int id) {
        RecyclerView list = ((PullToLoadView) screen.findViewById(id)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // A 2000-pixel scroll reaches the end of the first ten rows, which triggers loading the
        // next page.
        list.scrollBy(0, 2000);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
    }
}
