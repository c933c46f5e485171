/*
 * First step of registration: the user enters a mobile number, requests a verification code, types
 * the code and moves on. Two text watchers control the request-code button and the next button.
 * Requesting a code copies the typed number into MobileNo and posts it on a worker thread. The
 * parsed RspResult is kept in a field, and handler code 2 starts a 60-second countdown or shows
 * the server error. The next button opens RegisterTwoActivity with the code and phone only when
 * that last request succeeded, so the order of use is number, request, code, next.
 */
package com.obviza.yixiche.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obviza.yixiche.Application.SysApplication;
import com.obviza.yixiche.Entity.RspResult;
import com.obviza.yixiche.R;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.Utils.DialogFactory;
import com.obviza.yixiche.Utils.TimeCount;
import com.obviza.yixiche.Utils.Utilities;

public class RegisterActivity extends baseActivity implements View.OnClickListener {
    EditText edit_username, edit_code;
    Button reconver_isOk, username_ok;
    /**
     * UserName and Code mirror the live field text. MobileNo is the number the last code was
     * requested for. Requiring UserName to equal MobileNo means that changing the number after a
     * request blocks the next step until a new code is requested.
     */
    String UserName, Code, MobileNo;
    /**
     * Result of the most recent code request. It stays null until a reply parses, and the next
     * button checks it before leaving this screen.
     */
    RspResult rspResult;
    private TimeCount mTiemTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover);
        super.SetTitleText("注册");
        super.SetRightGONE();
        super.SetfanOnclick();
        SysApplication.getInstance().addActivity(this);
        edit_code = (EditText) findViewById(R.id.edit_code);
        edit_username = (EditText) findViewById(R.id.edit_username);
        username_ok = (Button) findViewById(R.id.username_ok);
        username_ok.setOnClickListener(this);
        reconver_isOk = (Button) findViewById(R.id.reconver_isOk);
        findViewById(R.id.userxieyi).setOnClickListener(this);
        reconver_isOk.setOnClickListener(this);
        // TimeCount gets 60000 ms in total with 1000 ms ticks, which is 60 ticks, and the button
        // it drives.
        mTiemTimeCount = new TimeCount(60000, 1000, username_ok);
        // LengthFilter(11) truncates typed or pasted input to 11 characters, the length accepted
        // before Utilities.isMobile is even consulted.
        InputFilter[] filters = {new InputFilter.LengthFilter(11)};
        edit_username.setFilters(filters);
        edit_username.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                UserName = edit_username.getText().toString();
                if (!TextUtils.isEmpty(UserName)
                        && Utilities.isMobile(UserName)) {
                    // The request button is re-enabled only while its text equals this fixed
                    // label. Any other text leaves it disabled.
                    if (username_ok.getText().toString().equals("获取验证码")) {
                        username_ok.setEnabled(true);
                    }
                    // This branch only turns the next button on. It never turns it off here, so
                    // the code watcher below handles disabling when the code is cleared.
                    if (!TextUtils.isEmpty(Code)
                            && UserName.equals(MobileNo)) {
                        reconver_isOk.setEnabled(true);
                    }
                } else {
                    // An empty or non-mobile number disables both buttons, whatever the code field
                    // holds.
                    username_ok.setEnabled(false);
                    reconver_isOk.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edit_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Code = edit_code.getText().toString();
                UserName = edit_username.getText().toString();
                // All four conditions must hold. For example, if a code was requested for number A
                // and the user then types number B, UserName differs from MobileNo and the button
                // is disabled.
                if (!TextUtils.isEmpty(Code) && !TextUtils.isEmpty(UserName)
                        && Utilities.isMobile(UserName) && UserName.equals(MobileNo)) {

                    reconver_isOk.setEnabled(true);

                } else {

                    reconver_isOk.setEnabled(false);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fan:
                finish();
                break;
            case R.id.username_ok:
                // The typed number is snapshotted before the thread starts, so later edits can be
                // compared against the number the code was sent to.
                MobileNo = UserName;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        String data = NewOkhttp.getInstance().GetOkPost(
                                "http://203.0.113.10:8080/Service.svc/GetVerifyCode",
                                "{\"MobileNo\":\"" + UserName + "\"" + ","
                                        + "\"ForWhat\":1}");
                        // A null reply or the literal text error is reported as a network failure
                        // (code 1), and so is a parse exception.
                        if (data == null || data.equals("error")) {
                            handler.sendEmptyMessage(1);
                        } else {
                            try {
                                rspResult = new Gson().fromJson(data,
                                        RspResult.class);
                                // Code 2 is sent whatever the status, and the handler decides
                                // between starting the countdown and showing ErrMsg.
                                handler.sendEmptyMessage(2);
                            } catch (Exception e) {
                                handler.sendEmptyMessage(1);
                            }
                        }
                        Looper.myLooper().quit(); // nothing is posted to this thread's loop: let it end
                        Looper.loop();
                    }
                }).start();
                break;
            case R.id.reconver_isOk:
                // Proceeds only if the last code request returned a true status. The typed code is
                // passed on unchecked here.
                if (rspResult != null && rspResult.getStatus()) {
                    Intent intent = new Intent(RegisterActivity.this,
                            RegisterTwoActivity.class);
                    intent.putExtra("Code",
                            Code);
                    intent.putExtra("Phone", UserName);
                    startActivity(intent);
                } else {
                    DialogFactory.ShowAlertDialog(RegisterActivity.this, "提示",
                            "验证码输入有误");
                }

                break;
            // Opens WebActivity with the local user-agreement page and title.
            case R.id.userxieyi:
                Intent intent = new Intent();
                intent.putExtra("data", "H5/xieyi.html");
                intent.putExtra("title", "用户协议");
                intent.setClass(this, WebActivity.class);
                startActivity(intent);
                break;

        }
    }

    /**
     * Runs on the main thread. Code 1 shows a failure toast, and code 2 either starts the
     * countdown on the request button or shows the server's ErrMsg in a dialog.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(RegisterActivity.this, "网络请求失败，请稍后再试", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
                    if (rspResult.getStatus()) {
                        mTiemTimeCount.start();
                    } else {
                        DialogFactory.ShowAlertDialog(RegisterActivity.this,
                                "提示", rspResult.ErrMsg);
                    }
                    break;
            }
            return false;
        }
    });

}
