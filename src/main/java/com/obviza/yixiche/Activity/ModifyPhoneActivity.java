/*
 * Changes the user's bound mobile number in two steps. The user first requests an SMS verification
 * code for a valid number, then submits UserId, the number and the typed code to the
 * ModifyUserMobileNo service. Text watchers gate both buttons: the code button is enabled only for
 * a number that passes Utilities.isMobile, and confirm is enabled only while the code field is
 * non-empty. Each click starts a worker thread that parses the reply into the shared rspResult and
 * posts a message code. The handler then starts the countdown, shows an error, or returns the new
 * number to the caller.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obviza.yixiche.Entity.RspResult;
import com.obviza.yixiche.R;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.Utils.DialogFactory;
import com.obviza.yixiche.Utils.SharedPreferenceTool;
import com.obviza.yixiche.Utils.TimeCount;
import com.obviza.yixiche.Utils.Utilities;

public class ModifyPhoneActivity extends baseActivity  implements View.OnClickListener{

    EditText phone;
    EditText input_code_security;
    Button code_security;
    TimeCount mTiemTimeCount;
    Button isOK;
    RspResult rspResult;
    /**
     * MobileNo and code_securityresult are refreshed on every edit of their fields, and the worker
     * threads read them when they build a request.
     */
    String MobileNo;
    String data;
    String code_securityresult;
    int UserId=0;
    /**
     * Code 1 means the code request was accepted and code 2 that it was refused. Code 3 means
     * there was no usable reply or a parse error, and code 4 that the modify request was answered.
     * Cases 1, 2 and 4 read rspResult, which the worker sets before sending.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1://成功获取验证码
                    // The countdown built in init starts only when the server accepted the code
                    // request. Otherwise the server's ErrMsg is shown in a dialog.
                    if (rspResult.getStatus()){
                        mTiemTimeCount.start();
                    }else {
                        DialogFactory.ShowAlertDialog(ModifyPhoneActivity.this, "提示", rspResult.ErrMsg);
                    }
                    break;
                case 2://未能获取验证码
                    Toast.makeText(ModifyPhoneActivity.this,rspResult.getErrMsg(),Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ModifyPhoneActivity.this,"网络有误",Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    if (rspResult.getStatus()){
                        Intent intent=new Intent();
                        intent.putExtra("MobileNo",MobileNo);
                        // On success the new number goes back in the "MobileNo" extra with result
                        // code 5, the same code the nickname screen uses.
                        setResult(5,intent);
                        finish();
                    }else {
                        DialogFactory.ShowAlertDialog(ModifyPhoneActivity.this, "提示", rspResult.getErrMsg());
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
        setContentView(R.layout.activity_modifypone);
        super.SetTitleText("修改手机");
        super.SetfanOnclick();
        super.SetRightGONE();
        UserId = SharedPreferenceTool.getInstance().GetSaveShareInt(ModifyPhoneActivity.this, "userinfo",
                "UserId");
        init();
    }
    private  void init(){
        phone= (EditText) findViewById(R.id.phone);
        input_code_security= (EditText) findViewById(R.id.code_security);
        isOK=(Button) findViewById(R.id.isOK);
        // TimeCount receives 60000 ms in total, a 1000 ms step and the code button. It is created
        // once here and started from handler case 1.
        mTiemTimeCount = new TimeCount(60000, 1000, (Button) findViewById(R.id.code_security_button));
        // This is the same view that was just handed to TimeCount, because both are looked up by
        // R.id.code_security_button.
        code_security= (Button) findViewById(R.id.code_security_button);
        code_security.setOnClickListener(this);
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MobileNo=phone.getText().toString();
                // The isEmpty check runs first, so Utilities.isMobile never sees empty text. The
                // format rules live in isMobile.
                if (!TextUtils.isEmpty(MobileNo)&&Utilities.isMobile(MobileNo)){
                    code_security.setEnabled(true);
                }else{
                    code_security.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        input_code_security.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                code_securityresult=input_code_security.getText().toString();
                // Confirm depends only on the code field. The phone field is not rechecked here,
                // so the number sent is whatever MobileNo holds at click time.
                if (!TextUtils.isEmpty(code_securityresult)){
                    isOK.setEnabled(true);
                }else{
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
            case R.id.isOK:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                     // The body carries UserId, MobileNo and VerifyCode. Because it is built with
                     // JsonObject, Gson handles the quoting of the string values.
                     JsonObject body = new JsonObject();
                     body.addProperty("UserId", UserId);
                     body.addProperty("MobileNo", MobileNo);
                     body.addProperty("VerifyCode", code_securityresult);
                     data= NewOkhttp.getInstance().GetOkPost
                                ("http://203.0.113.10:8080/Service.svc/ModifyUserMobileNo", body.toString());
                        try {
                            // Gson returns null for a null or empty reply, and that becomes code 3
                            // here. Malformed JSON throws and also ends up as code 3.
                            rspResult = new Gson().fromJson(data, RspResult.class);
                            // no parsed response means the request failed
                            handler.sendEmptyMessage(rspResult != null ? 4 : 3);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(3);
                        }
                    }
                }).start();
                break;
            case R.id.code_security_button:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //获取验证码
                      String data= NewOkhttp.getInstance().GetOkPost
                                ("http://203.0.113.10:8080/Service.svc/GetVerifyCode", "{\"MobileNo\":\"" + MobileNo + "\",\"ForWhat\":3}");

                        try {
                            rspResult = new Gson().fromJson(data, RspResult.class);
                            // If the parse result is null, getStatus throws a
                            // NullPointerException. That is caught below and reported as code 3.
                            if (rspResult.getStatus()) {
                                //验证码获取成功
                                handler.sendEmptyMessage(1);
                            } else {
                                //验证码未能获取
                                handler.sendEmptyMessage(2);
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(3);
                        }
                    }
                }).start();
                break;
            default:
                break;
        }
    }
}
