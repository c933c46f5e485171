/*
 * Changes the signed-in user's password. A shared text watcher enables the confirm button only
 * when the old password is filled and the two new entries match. The click then posts the old and
 * new password with the stored user id from a worker thread. The worker stores the parsed reply in
 * rspResult and signals the main-thread handler with code 1 for no usable reply or 2 for a parsed
 * one. A true Status gives a toast and closes the screen; otherwise the server's error text
 * appears in an alert.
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
import com.obviza.yixiche.Entity.RspResult;
import com.obviza.yixiche.R;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.Utils.DialogFactory;
import com.obviza.yixiche.Utils.Utilities;

/**
 * 修改密码：原密码和两次新密码
 */
public class ModifyPwdActivity extends baseActivity implements View.OnClickListener {
    private EditText oldpassword, password, newpassword;
    private Button isOK;
    String OldPwd, pwd, confirm_password;
    /**
     * Read once in onCreate from the saved user info, so the request sends that value even if the
     * saved user changes later.
     */
    int UserId;
    RspResult rspResult;
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(ModifyPwdActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    if (rspResult.getStatus()) {
                        Toast.makeText(ModifyPwdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        DialogFactory.ShowAlertDialog(ModifyPwdActivity.this, "提示", rspResult.getErrMsg());
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        super.SetTitleText("修改密码");
        super.SetfanOnclick();
        super.SetRightGONE();
        // getId is called directly on the result, so saved user info must exist before this screen
        // opens.
        UserId = Utilities.getUserInfo(this).getId();
        oldpassword = (EditText) findViewById(R.id.oldpassword);
        password = (EditText) findViewById(R.id.password);
        newpassword = (EditText) findViewById(R.id.newpassword);
        isOK = (Button) findViewById(R.id.isOK);
        // The same watcher is attached to all three fields, so editing any one of them re-reads
        // all three and recomputes the button state.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // These fields are the only place the request values are captured; onClick sends
                // whatever was last recorded here.
                OldPwd = oldpassword.getText().toString();
                pwd = password.getText().toString();
                confirm_password = newpassword.getText().toString();
                // Example: old "a", new "b", confirm "b" enables the button; confirm "bc", or an
                // empty old password, disables it.
                isOK.setEnabled(!TextUtils.isEmpty(OldPwd) && !TextUtils.isEmpty(pwd)
                        && pwd.equals(confirm_password));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        oldpassword.addTextChangedListener(watcher);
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
                body.addProperty("UserId", UserId);
                body.addProperty("OldPwd", OldPwd);
                // confirm_password equals pwd whenever the button is enabled, so either value
                // could be sent as the new password.
                body.addProperty("NewPwd", confirm_password);
                String data = NewOkhttp.getInstance().GetOkPost(
                        "http://203.0.113.10:8080/Service.svc/ModifyPwd", body.toString());
                // An empty reply and a parse exception both post code 1, which shows the failure
                // toast.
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
