/*
 * One-yuan purchase screen that follows the same order-and-pay flow as the top-up screen, but with
 * a fixed price of 1. The user id comes from Utilities.getUserInfo. The confirm click shows a
 * progress dialog and posts a Purchase on a worker thread, then parses the reply into
 * UnifiedOrder. The handler dismisses the dialog and either reports failure or, if WeChat is
 * ready, saves the order number with type 0 and sends a PayReq.
 */
package com.obviza.yixiche.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obviza.yixiche.Application.SysApplication;
import com.obviza.yixiche.Entity.Request.Purchase;
import com.obviza.yixiche.Entity.Response.UnifiedOrder;
import com.obviza.yixiche.Entity.User;
import com.obviza.yixiche.R;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.Utils.DialogFactory;
import com.obviza.yixiche.Utils.SharedPreferenceTool;
import com.obviza.yixiche.Utils.Utilities;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 一元换购
 */

public class ShopYActivity extends baseActivity {
    Button button_shop;
    PayReq req;

    /**
     * Created during field initialisation with this activity as context. It is registered in
     * onCreate before the button can send any request.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    UnifiedOrder unifiedOrder;
    /**
     * The placeholder User is replaced in onCreate by the stored user info, whose id goes into
     * each Purchase.
     */
    User user = new User();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yyshop);
        SysApplication.getInstance().exitactivity();
        SysApplication.getInstance().caddActivity(this);
        user = Utilities.getUserInfo(this);
        super.SetTitleText("换购洗车券");
        super.SetRightGONE();
        super.SetfanOnclick();
        msgApi.registerApp(Utilities.wxAppId);
        button_shop = (Button) findViewById(R.id.button_shop);
        // Each click shows a new progress dialog and starts its own request thread, and that
        // thread overwrites unifiedOrder when it finishes.
        button_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.showRequestDialog(ShopYActivity.this);
                final Gson gson = new Gson();
                final Purchase Purchase = new Purchase();
                Purchase.setProductName("逸洗车：一元换购");
                Purchase.setClientIp("127.0.0.1");
                Purchase.setPurchaseCount(1);
                Purchase.setUserId(user.getId());
                Purchase.setPurchasePrice(1);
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
                            // A null order or an empty appid sends code 2. A null appid throws and
                            // is caught below, which also sends code 2.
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
            }
        });
    }

    /**
     * Runs on the main thread. It dismisses the shared progress dialog first, then handles code 1
     * (pay) or code 2 (order failure toast).
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            DialogFactory.mDialog.dismiss();
            switch (msg.what) {
                case 1:
                    if (!msgApi.isWXAppInstalled()) {
                        Toast.makeText(ShopYActivity.this, "请先安装微信", Toast.LENGTH_SHORT)
                                .show();
                    } else if (!msgApi.isWXAppSupportAPI()) {
                        Toast.makeText(ShopYActivity.this, "当前版本不支持",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        SharedPreferenceTool
                                .getInstance()
                                .SaveShare(ShopYActivity.this, "SHOP", "OrderNumber",
                                        unifiedOrder.getOut_trade_no());
                        // Stores type 0 under the same SHOP key that the top-up screen sets to 1.
                        SharedPreferenceTool.getInstance().SaveShare(ShopYActivity.this,
                                "SHOP", "type", 0 + "");
                        req = new PayReq();
                        req.appId = unifiedOrder.getAppid();
                        req.partnerId = unifiedOrder.getMch_id();
                        req.prepayId = unifiedOrder.getPrepay_id();
                        // packageValue is a fixed string. The remaining fields, including the
                        // signature, come unchanged from the server's order.
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = unifiedOrder.getNonce_str();
                        req.timeStamp = unifiedOrder.getTime_stamp();
                        req.sign = unifiedOrder.getSign();
                        // sendReq's result is logged and not acted on.
                        boolean resuslt = msgApi.sendReq(req);
                        Log.v("123456", resuslt + "");

                    }
                    break;
                case 2:
                    Toast.makeText(ShopYActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });

}
