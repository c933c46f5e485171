/*
 * Runs phone-and-password login: onClick validates the input, posts the credentials from a worker
 * thread, and hands the outcome to the main-thread handler as message code 1 or 2. The worker
 * fills the rspResult and user fields before sending code 2, and the handler reads them only after
 * that code arrives. On a true Status the user is saved locally and returned to the caller as the
 * extra "user" with RESULT_OK. Any other outcome leaves the screen open and shows an alert.
 */
package com.obviza.yixiche.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obviza.yixiche.Entity.RspResult;
import com.obviza.yixiche.Entity.User;
import com.obviza.yixiche.R;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.Utils.DialogFactory;
import com.obviza.yixiche.Utils.Utilities;

/**
 * 登录页面：手机号和密码登录，保存用户并以 "user" 返回
 */
public class LoginActivity extends baseActivity implements View.OnClickListener {
    EditText login_phone, login_pwd;
    String MobileNo, LoginPwd;
    RspResult rspResult;
    User user;
    /**
     * Created together with the activity, so its callback runs on the main thread, where dialogs
     * and finish() may be used. Code 1 means no usable reply; code 2 means a parsed reply whose
     * Status picks the branch.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Closes the loading dialog opened in onClick before branching, so both codes end the
            // loading state.
            DialogFactory.mDialog.dismiss();
            switch (msg.what) {
                case 1:
                    DialogFactory.ShowAlertDialog(LoginActivity.this, "提示", "网络错误");
                    break;
                case 2:
                    if (rspResult.getStatus()) {
                        Utilities.saveUserInfo(LoginActivity.this, user);
                        Intent intent = new Intent();
                        intent.putExtra("user", user);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        DialogFactory.ShowAlertDialog(LoginActivity.this, "提示", rspResult.getErrMsg());
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        super.SetTitleText("登录");
        super.SetRightText("注册");
        super.SetfanOnclick();
        login_phone = (EditText) findViewById(R.id.login_phone);
        login_pwd = (EditText) findViewById(R.id.login_pwd);
        findViewById(R.id.login_ok).setOnClickListener(this);
        findViewById(R.id.login_forget).setOnClickListener(this);
        // hear_right is the header item whose text was set to register above; all three views
        // share this activity's onClick.
        findViewById(R.id.hear_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hear_right:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.login_forget:
                startActivity(new Intent(this, RecoverActivity.class));
                break;
            case R.id.login_ok:
                MobileNo = login_phone.getText().toString();
                LoginPwd = login_pwd.getText().toString();
                // The empty check runs first, so a blank phone number gets the empty-field alert
                // rather than the format alert.
                if (TextUtils.isEmpty(MobileNo) || TextUtils.isEmpty(LoginPwd)) {
                    DialogFactory.ShowAlertDialog(this, "提示", "手机号和密码不能为空");
                } else if (!Utilities.isMobile(MobileNo)) {
                    DialogFactory.ShowAlertDialog(this, "提示", "请输入正确的手机号");
                } else {
                    // This dialog is kept in DialogFactory.mDialog, which is where the handler
                    // dismisses it.
                    DialogFactory.showRequestDialog(this, "正在登录...");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            JsonObject body = new JsonObject();
                            body.addProperty("MobileNo", MobileNo);
                            body.addProperty("LoginPwd", LoginPwd);
                            // GetOkPost blocks until a reply or an error comes back, which is why
                            // it runs on this worker thread.
                            String data = NewOkhttp.getInstance().GetOkPost(
                                    "http://203.0.113.10:8080/Service.svc/UserLogin", body.toString());
                            // 同一个应答先读成 RspResult，再读成 User
                            if (!TextUtils.isEmpty(data)) {
                                // A parse exception in either read posts code 1, so code 2 is sent
                                // only after both objects have been built.
                                try {
                                    rspResult = new Gson().fromJson(data, RspResult.class);
                                    user = new Gson().fromJson(data, User.class);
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
                break;
        }
    }
}
