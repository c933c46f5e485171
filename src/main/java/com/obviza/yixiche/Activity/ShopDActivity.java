/*
 * Top-up screen. The amount comes from the Price extra or from one of three preset buttons and is
 * shown in the money TextView, which is the only source of the amount sent. Confirming shows a
 * progress dialog and builds a Purchase for that amount. It posts the Purchase to the order
 * service on a worker thread and parses the reply into UnifiedOrder. The handler dismisses the
 * dialog and either reports failure or, if WeChat is installed and supports the API, stores the
 * order number and type in SHOP preferences and sends a PayReq built from the order.
 */
package com.obviza.yixiche.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obviza.yixiche.Application.SysApplication;
import com.obviza.yixiche.Entity.Request.Purchase;
import com.obviza.yixiche.Entity.Response.UnifiedOrder;
import com.obviza.yixiche.R;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.Utils.DialogFactory;
import com.obviza.yixiche.Utils.SharedPreferenceTool;
import com.obviza.yixiche.Utils.Utilities;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 逸豆充值
 *
 */


public class ShopDActivity extends baseActivity implements View.OnClickListener {
    Button button_shop;
    PayReq req;
    int UserId = 0;
    TextView money, tmoney;
    String Price;
    /**
     * Created during field initialisation with this activity as context. registerApp in onCreate
     * must run before any sendReq.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * Written by the worker thread and read by the handler in case 1 after the message arrives.
     */
    UnifiedOrder unifiedOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currcty);
        msgApi.registerApp(Utilities.wxAppId);
        SysApplication.getInstance().exitactivity();
        SysApplication.getInstance().caddActivity(this);
        UserId = SharedPreferenceTool.getInstance().GetSaveShareInt(this,
                "userinfo", "UserId");
        super.SetTitleText("逸豆充值");
        super.SetRightGONE();
        super.SetfanOnclick();
        money = (TextView) findViewById(R.id.money);
        tmoney = (TextView) findViewById(R.id.tmoney);
        getIntent();
        Price = getIntent().getStringExtra("Price");
        // A missing extra or the text 0 falls back to 50. Any other value, such as 30, is shown as
        // 30 with the label (30逸豆).
        if (Price == null || Price.equals("0")) {
            money.setText("50");
            tmoney.setText("(50逸豆)");
        } else {
            money.setText(Price);
            tmoney.setText("(" + Price + "逸豆)");
        }
        button_shop = (Button) findViewById(R.id.button_shop);
        button_shop.setOnClickListener(this);
        findViewById(R.id.yidou_five).setOnClickListener(this);
        findViewById(R.id.yidou_ten).setOnClickListener(this);
        findViewById(R.id.yidou_twenty).setOnClickListener(this);
    }

    /**
     * Dismisses the progress dialog opened by the confirm click first, so it closes on both
     * success and failure.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            DialogFactory.mDialog.dismiss();
            switch (msg.what) {
                case 1:
                    if (!msgApi.isWXAppInstalled()) {
                        Toast.makeText(ShopDActivity.this, "请先安装微信", Toast.LENGTH_SHORT)
                                .show();
                    } else if (!msgApi.isWXAppSupportAPI()) {
                        Toast.makeText(ShopDActivity.this, "当前版本不支持",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The order number and type are stored under the SHOP file. Type is
                        // written as 1 here, while ShopYActivity writes 0 under the same key.
                        SharedPreferenceTool
                                .getInstance()
                                .SaveShare(ShopDActivity.this, "SHOP", "OrderNumber",
                                        unifiedOrder.getOut_trade_no());
                        SharedPreferenceTool.getInstance().SaveShare(ShopDActivity.this,
                                "SHOP", "type", 1 + "");
                        SysApplication.getInstance().addActivity(
                                ShopDActivity.this);
                        req = new PayReq();
                        req.appId = unifiedOrder.getAppid();
                        req.partnerId = unifiedOrder.getMch_id();
                        req.prepayId = unifiedOrder.getPrepay_id();
                        // packageValue is a fixed string. Every other field, including the
                        // signature, is copied unchanged from the server's order reply.
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = unifiedOrder.getNonce_str();
                        req.timeStamp = unifiedOrder.getTime_stamp();
                        req.sign = unifiedOrder.getSign();
                        // sendReq's boolean result is only logged, and nothing else here depends
                        // on it.
                        boolean resuslt = msgApi.sendReq(req);
                        Log.v("123456", resuslt + "");

                    }
                    break;
                case 2:
                    Toast.makeText(ShopDActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.yidou_five:
                money.setText("50");
                tmoney.setText("(50逸豆)");
                break;
            case R.id.yidou_ten:
                money.setText("100");
                tmoney.setText("(100逸豆)");
                break;
            case R.id.yidou_twenty:
                money.setText("200");
                // The amount sent is the money text, 200, while the bracketed label shows 220.
                tmoney.setText("(220逸豆)");
                break;
            case R.id.button_shop:
                DialogFactory.showRequestDialog(this);
                // This local variable shadows the field and is read from the money TextView. For
                // example, the text 100 becomes a purchase price of 100.0 through parseDouble.
                final String Price = money.getText().toString();
                final Gson gson = new Gson();
                final Purchase Purchase = new Purchase();
                Purchase.setProductName("逸洗车：逸豆充值-" + Price);
                Purchase.setClientIp("127.0.0.1");
                Purchase.setPurchaseCount(1);
                Purchase.setUserId(UserId);
                Purchase.setPurchasePrice(Double.parseDouble(Price));
                new Thread(new Runnable() {
                    public void run() {
                        String data = NewOkhttp
                                .getInstance()
                                .GetOkPost(
                                        "http://203.0.113.10:8080/Service.svc/QueryOrder",
                                        "{\"Purchase\":" + gson.toJson(Purchase) + "}");
                        try {
                            unifiedOrder = new Gson().fromJson(data,
                                    UnifiedOrder.class);
                            // A null order (for example from a null reply), an empty appid, or a
                            // null appid that throws all lead to code 2.
                            if (unifiedOrder == null || unifiedOrder.getAppid().length() <= 0) {
                                handler.sendEmptyMessage(2);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(2);
                        }
                    }
                }).start();
                break;
        }
    }
}
