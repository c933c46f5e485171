/*
 * Second step of a password reset. It takes the verification code and mobile number from the
 * launching Intent and has the user type a new password twice. The confirm button is enabled only
 * while both entries are non-empty and equal. Confirming posts the number, the code and the
 * repeated password on a worker thread and parses the reply into an RspResult. A main-thread
 * Handler then shows the server's message, a success toast followed by SysApplication.exit(), or a
 * network-error dialog.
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
import com.obviza.yixiche.Application.SysApplication;
import com.obviza.yixiche.Entity.RspResult;
import com.obviza.yixiche.R;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.Utils.DialogFactory;
import com.obviza.yixiche.Utils.SharedPreferenceTool;

public class RecoverTwoActivity extends baseActivity implements View.OnClickListener {
    private EditText password;
    private EditText newpassword;
    private Button isOK;
    /**
     * verifyCode and MobileNo are set once from Intent extras in onCreate. pwd and
     * confirm_password are overwritten by IsSame on every keystroke, so the request posts whatever
     * the second field held at the last edit.
     */
    String verifyCode, MobileNo, pwd, confirm_password;
    int UserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_two);
        super.SetTitleText("忘记密码");
        super.SetfanOnclick();
        super.SetRightGONE();
        UserId = SharedPreferenceTool.getInstance().GetSaveShareInt(this,
                "userinfo", "UserId");
        init();
        // If the caller left out either extra, the field is null and gson.toJson later writes the
        // JSON literal null for it.
        verifyCode = getIntent().getStringExtra("VerifyCode");
        MobileNo = getIntent().getStringExtra("MobileNo");
        // Registers this screen with SysApplication, whose exit() is called from the success
        // branch of the handler below.
        SysApplication.getInstance().addActivity(this);
    }

    private void init() {
        password = (EditText) findViewById(R.id.password);
        newpassword = (EditText) findViewById(R.id.newpassword);
        isOK = (Button) findViewById(R.id.isOK);
        // Both fields call IsSame, so an edit in either one re-checks the pair. For example,
        // retyping the first field after the two matched disables the button again.
        password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                IsSame();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        newpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                IsSame();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        isOK.setOnClickListener(this);
    }

    /**
     * Written by the worker thread before it sends code 1 or 2 and read by the handler when it
     * handles code 1. Sending the message happens after the write, so the handler sees the parsed
     * reply.
     */
    RspResult rspResult;
    /**
     * Built during field initialisation on the main thread, so every callback runs on the UI
     * thread. Code 1 means the server returned a false status, 2 means success, and 3 means the
     * parse or status check threw.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    DialogFactory.ShowAlertDialog(RecoverTwoActivity.this, "提示",
                            rspResult.getErrMsg());
                    break;
                case 2:
                    Toast.makeText(RecoverTwoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    SysApplication.getInstance().exit();
                    break;
                case 3:
                    DialogFactory.ShowAlertDialog(RecoverTwoActivity.this, "提示", "网络错误");
                    break;
            }
            // Returning false lets the Handler also call its own handleMessage, which this class
            // does not override.
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.isOK:
                // The request runs off the main thread, and the result reaches the UI only through
                // handler messages.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Gson quotes and escapes the user-entered values
                        Gson gson = new Gson();
                        // The value is encoded as a JSON string literal, so a password a"b is sent
                        // as "a\"b".
                        String data = NewOkhttp
                                .getInstance()
                                .GetOkPost(
                                        "http://203.0.113.10:8080/Service.svc/ResetPwd",
                                        "{\"MobileNo\":" + gson.toJson(MobileNo)
                                                + ",\"VerifyCode\":"
                                                + gson.toJson(verifyCode) + ",\"NewPwd\":"
                                                + gson.toJson(confirm_password) + "}");
                        try {
                            // A null reply makes fromJson return null, and the getStatus call then
                            // throws. That exception is caught and turned into code 3, just like
                            // malformed JSON.
                            rspResult = new Gson().fromJson(data, RspResult.class);
                            if (rspResult.getStatus()) {
                                handler.sendEmptyMessage(2);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(3);
                        }
                    }
                }).start();

                break;
        }

    }


    /**
     * Enables the confirm button only when both fields are non-empty and equal. For example,
     * abc/abc enables it, while abc/ab and empty/empty both disable it.
     */
    private void IsSame() {
        pwd = password.getText().toString();
        confirm_password = newpassword.getText().toString();
        if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(confirm_password) && pwd.equals(confirm_password)) {
            isOK.setEnabled(true);
        } else {
            isOK.setEnabled(false);
        }
    }

}
