/*
 * First step of password recovery. The user enters a mobile number and requests a verification
 * code from GetVerifyCode with ForWhat 2. Once the server accepts the request, the user can go on
 * to RecoverTwoActivity with the number and the typed code. Two text watchers keep the buttons in
 * step: next is enabled only when the code field is non-empty, the number is valid, and it equals
 * NewMobile, the number the code was requested for. The request runs on a worker thread, and the
 * handler then starts the 60-second countdown or shows an error.
 */
package com.obviza.yixiche.Activity;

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
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.obviza.yixiche.Application.SysApplication;
import com.obviza.yixiche.Entity.RspResult;
import com.obviza.yixiche.R;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.Utils.DialogFactory;
import com.obviza.yixiche.Utils.SharedPreferenceTool;
import com.obviza.yixiche.Utils.TimeCount;
import com.obviza.yixiche.Utils.Utilities;

public class RecoverActivity extends baseActivity implements View.OnClickListener {
    int UserId = 0;
    private EditText userphone;
    private EditText usercode;
    private RelativeLayout relative_layout;
    private Button isOK;
    private Button userphone_ok;
    private String MobileNo;
    private RspResult rspResult;
    private TimeCount mTiemTimeCount;
    private String UserCode;
    /**
     * Records the number at the moment the code was requested. If the number is edited afterwards,
     * next stays disabled until the field matches it again.
     */
    private String NewMobile;
    /**
     * Code 1 means there was no reply or it could not be parsed. Code 2 means the reply was
     * parsed, and its status decides between the countdown and an error dialog.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 1://网络错误
                    DialogFactory.ShowAlertDialog(RecoverActivity.this, "提示", "网络错误");
                    break;
                case 2:
                    if (rspResult.getStatus()){
                        mTiemTimeCount.start();
                    }else {
                        DialogFactory.ShowAlertDialog(RecoverActivity.this, "提示", rspResult.ErrMsg);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover);
        super.SetTitleText("忘记密码");
        super.SetfanOnclick();
        super.SetRightGONE();
        UserId = SharedPreferenceTool.getInstance().GetSaveShareInt(RecoverActivity.this, "userinfo",
                "UserId");
        SysApplication.getInstance().addActivity(this);
        init();
    }

    private void init() {
        userphone= (EditText) findViewById(R.id.edit_username);
        usercode= (EditText) findViewById(R.id.edit_code);
        userphone_ok=(Button) findViewById(R.id.username_ok);
        mTiemTimeCount = new TimeCount(60000, 1000,userphone_ok);
        isOK=(Button) findViewById(R.id.reconver_isOk);

        userphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MobileNo = userphone.getText().toString();
                if (!TextUtils.isEmpty(MobileNo)&&Utilities.isMobile(MobileNo)) {
                    // The code button is re-enabled only while its label is exactly the initial
                    // "获取验证码" text, so the label serves as the idle check.
                    if (userphone_ok.getText().toString().equals("获取验证码")){
                        userphone_ok.setEnabled(true);
                    }
                    if (!TextUtils.isEmpty(UserCode)&&MobileNo.equals(NewMobile)){
                        isOK.setEnabled(true);
                    }else {
                        isOK.setEnabled(false);
                    }
                } else {
                    // An invalid number disables both buttons, whatever the code field holds.
                    userphone_ok.setEnabled(false);
                    isOK.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        userphone_ok.setOnClickListener(this);
        usercode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                UserCode = usercode.getText().toString();
                MobileNo = userphone.getText().toString();
                // This repeats the phone watcher's rule from the code side. Typing a code enables
                // next only if the field still holds the number the code was sent to.
                if (!TextUtils.isEmpty(UserCode)&&! TextUtils.isEmpty(MobileNo)&&Utilities.isMobile(MobileNo)&&MobileNo.equals(NewMobile)) {
                    isOK.setEnabled(true);
                } else {
                    isOK.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        isOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.username_ok://获取验证码
                // NewMobile is set on the main thread before the worker starts, so the watchers
                // compare against the number actually sent.
                NewMobile=MobileNo;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    String data= NewOkhttp.getInstance().GetOkPost
                                ("http://203.0.113.10:8080/Service.svc/GetVerifyCode", "{\"MobileNo\":\"" +
                                        MobileNo + "\",\"ForWhat\":2}");
                        try {
                            rspResult = new Gson().fromJson(data, RspResult.class);
                            // Any parsed reply is code 2 whatever its status. The status is judged
                            // in the handler.
                            if (rspResult != null) {
                                handler.sendEmptyMessage(2);
                            } else {
                                handler.sendEmptyMessage(1);

                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                }).start();
                break;
            case R.id.reconver_isOk://两步验证
                // Next works only after a code request returned a true status. rspResult holds the
                // last code reply because this screen makes no other request. The typed code and
                // number travel on as the "VerifyCode" and "MobileNo" extras.
                if (rspResult != null && rspResult.getStatus()) {
                    Intent intent = new Intent(RecoverActivity.this, RecoverTwoActivity.class);
                    intent.putExtra("VerifyCode", UserCode);
                    intent.putExtra("MobileNo", MobileNo);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }

    }
}
