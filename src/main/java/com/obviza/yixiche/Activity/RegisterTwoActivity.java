/*
 * Finishes registration by setting a password. The phone and verify code arrive as intent extras,
 * and a text watcher enables the button once the two password entries are non-empty and equal. The
 * click posts phone, code and password from a worker thread. The parsed reply reaches the
 * main-thread handler through the rspResult field and codes 1 and 2. On success SysApplication
 * finishes every recorded activity, and that includes this one because onCreate registers it.
 */
package com.obviza.yixiche.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obviza.yixiche.Application.SysApplication;
import com.obviza.yixiche.Entity.RspResult;
import com.obviza.yixiche.R;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.Utils.DialogFactory;

/**
 * 注册第二步：两次输入密码，注册成功后关闭注册页面
 */
public class RegisterTwoActivity extends baseActivity implements View.OnClickListener {
    private EditText password;
    private EditText newpassword;
    private Button isOK;
    String Code, Phone, pwd, confirm_password;
    RspResult rspResult;
    /**
     * Code 1 means no usable reply and shows the network-error toast. Code 2 reads rspResult,
     * which the worker set just before sending it.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(RegisterTwoActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    if (rspResult.getStatus()) {
                        Toast.makeText(RegisterTwoActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                        // Finishes each activity added through addActivity and empties that list,
                        // so this screen closes along with the others.
                        SysApplication.getInstance().exit();
                    } else {
                        DialogFactory.ShowAlertDialog(RegisterTwoActivity.this, "提示", rspResult.getErrMsg());
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_two);
        super.SetTitleText("注册");
        super.SetfanOnclick();
        super.SetRightGONE();
        // A missing extra leaves the field null; addProperty then writes it as a JSON null in the
        // request.
        Code = getIntent().getStringExtra("Code");
        Phone = getIntent().getStringExtra("Phone");
        // Registered so that exit() on success can close it; without this call the screen would
        // stay open after registering.
        SysApplication.getInstance().addActivity(this);
        password = (EditText) findViewById(R.id.password);
        newpassword = (EditText) findViewById(R.id.newpassword);
        isOK = (Button) findViewById(R.id.isOK);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pwd = password.getText().toString();
                confirm_password = newpassword.getText().toString();
                // Example: "abc" and "abc" enable the button; "abc" and "ab", or two empty fields,
                // disable it.
                isOK.setEnabled(!TextUtils.isEmpty(pwd) && pwd.equals(confirm_password));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        password.addTextChangedListener(watcher);
        newpassword.addTextChangedListener(watcher);
        isOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.addProperty("MobileNo", Phone);
                body.addProperty("VerifyCode", Code);
                // Sent as the password because the button is only enabled while this value equals
                // pwd.
                body.addProperty("LoginPwd", confirm_password);
                String data = NewOkhttp.getInstance().GetOkPost(
                        "http://203.0.113.10:8080/Service.svc/Register", body.toString());
                if (!TextUtils.isEmpty(data)) {
                    try {
                        rspResult = new Gson().fromJson(data, RspResult.class);
                        handler.sendEmptyMessage(2);
                    } catch (Exception e) {
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }
}
