/*
 * Shows the user's balance and lets them withdraw part of it to a linked WeChat account. The
 * balance comes from Utilities.getUserInfo and is parsed once into Balance. A text watcher enables
 * the withdraw button only for an amount from 1 up to that balance. On click, a user whose profile
 * has a non-empty ExistsOpenId gets a progress dialog and a background post to WXPoundage. The
 * outcome is passed to BillSuccessActivity as a "Status" flag before this screen closes. Any other
 * user is offered a jump to UserInfoActivity to bind WeChat.
 */
package com.obviza.yixiche.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obviza.yixiche.Entity.RspResult;
import com.obviza.yixiche.Entity.User;
import com.obviza.yixiche.R;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.Utils.DialogFactory;
import com.obviza.yixiche.Utils.SharedPreferenceTool;
import com.obviza.yixiche.Utils.Utilities;

public class MyBalanceActivity extends baseActivity{
        EditText edit_money;
        TextView my_yue_balabce;
        Button button_shop;
        /**
         * Holds the text exactly as typed, and it is sent as a JSON string rather than as the
         * parsed number.
         */
        String amountText;
        User user;
        /**
         * getBalance must return a numeric string, because Double.parseDouble in onCreate throws
         * otherwise.
         */
        double Balance;
        String ExistsOpenId;
        RspResult rspResult;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_mybalance);
                super.SetRightGONE();
                super.SetTitleText("我的余额");
                super.SetfanOnclick();
                //获取用户信息
                user = Utilities.getUserInfo(this);
                ExistsOpenId =  SharedPreferenceTool.getInstance().GetSaveShareString(MyBalanceActivity.this, "userinfo",
                "ExistsOpenId");
                edit_money= (EditText) findViewById(R.id.edit_money);
                // The hint and the balance label both show the balance string exactly as
                // getBalance returns it.
                edit_money.setHint("可提现金额为￥"+user.getBalance());
                my_yue_balabce= (TextView) findViewById(R.id.my_yue_balabce);
                my_yue_balabce.setText(""+user.getBalance());
                button_shop= (Button) findViewById(R.id.button_shop);
                Balance = Double.parseDouble(user.getBalance());
                edit_money.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                amountText = edit_money.getText().toString();

                if (!TextUtils.isEmpty(amountText)) {
                double amount;
                try {
                // Text that is not a full number, such as "." or "-", parses as 0 and therefore
                // disables the button.
                amount = Double.parseDouble(amountText);
                } catch (NumberFormatException e) {
                // incomplete input such as "." is treated as no amount
                amount = 0;
                }
                // For example, with Balance 12.5 the input "10" enables the button, while "0.5"
                // and "13" disable it. A balance under 1 keeps the button disabled for any amount.
                if (amount >= 1 && Balance >= 1&&amount<=Balance) {
                button_shop.setEnabled(true);
                } else {
                button_shop.setEnabled(false);
                }
                } else {
                button_shop.setEnabled(false);
                }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
                });


                // This looks up the same view as button_shop a second time.
                findViewById(R.id.button_shop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // Withdrawal needs a non-empty openId on the loaded user object. Otherwise a
                // dialog offers to open UserInfoActivity.
                if (!TextUtils.isEmpty(user.getExistsOpenId())) {
                // The progress dialog is shown before the thread starts, and the handler dismisses
                // it on every message. Each branch of the worker therefore sends exactly one
                // message.
                DialogFactory.showRequestDialog(MyBalanceActivity.this);
                new Thread(new Runnable() {
                @Override
                public void run() {
                String data= NewOkhttp.getInstance().GetOkPost
                                ("http://203.0.113.10:8080/Service.svc/WXPoundage", "{\"UserId\":" +
                                user.getId() + ",\"amount\":\"" + amountText + "\"}");
                if (!TextUtils.isEmpty(data)) {
                // A body that is literally "error" is handled like an empty one and sent as code
                // 2.
                if (!data.equals("error")) {
                        try {
                        rspResult = new Gson().fromJson(data, RspResult.class);
                        handler.sendEmptyMessage(1);
                        } catch (Exception e) {
                        handler.sendEmptyMessage(2);
                        }
                } else {
                        handler.sendEmptyMessage(2);
                }
                } else {
                        handler.sendEmptyMessage(2);
                }
                }
                }).start();
                } else {
                new AlertDialog.Builder(MyBalanceActivity.this)
                .setTitle("提示")
                .setMessage("未绑定微信号，你要前往绑定微信号吗?可提现到微信零钱")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MyBalanceActivity.this, UserInfoActivity.class);
                startActivity(intent);
                }
                })
                .setNegativeButton("取消", null)
                .create().show();
                }
                }
                });
                }

                /**
                 * Code 1 forwards the server's status and code 2 forwards false. Both open
                 * BillSuccessActivity and then finish this screen.
                 */
                Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                // Closes the dialog opened in the click handler, which DialogFactory keeps in its
                // static mDialog.
                DialogFactory.mDialog.dismiss();
                Intent intent = new Intent(MyBalanceActivity.this, BillSuccessActivity.class);
                switch (msg.what) {
                case 1:
                intent.putExtra("Status", rspResult.getStatus());
                startActivity(intent);
                finish();
                break;
                case 2:
                intent.putExtra("Status", false);
                startActivity(intent);
                finish();
                break;
                default:
                break;
                }
                return false;
                }
                });

}
