/*
 * Lets the user type an invite code and submit it to the EnterInviteCode service. A text watcher
 * copies the field into inviteCode and enables the confirm button only while it is non-empty. A
 * click reads the saved user id, shows the shared request dialog and posts the code as JSON on a
 * worker thread. The worker stores the parsed reply in result and sends what 3, or what 4 for an
 * empty reply or a parse failure. The main-thread handler then shows the outcome and dismisses the
 * dialog.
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
import com.obviza.yixiche.Entity.Request.EnterInviteCode;
import com.obviza.yixiche.Entity.RspResult;
import com.obviza.yixiche.R;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.Utils.DialogFactory;
import com.obviza.yixiche.Utils.SharedPreferenceTool;

public class InputShareCodeActivity extends baseActivity {

    /**
     * Written by the worker thread just before it sends message 3; the handler reads it only for
     * that message.
     */
    RspResult result;

    int UserId;
    String inviteCode; //分享码
    Button isOK;  //确定按钮
    private EditText editText;
    /**
     * Built during construction on the main thread, so its callback runs on the UI thread and can
     * touch views and show toasts.
     */
    Handler handler=new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 3:
                    // A true status gives a toast with the server message; a false status shows
                    // that message in an alert dialog.
                    if (result.getStatus()){
                        Toast.makeText(InputShareCodeActivity.this, result.getErrMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        DialogFactory.ShowAlertDialog(InputShareCodeActivity.this, "提示", result.getErrMsg());
                    }
                    break;
                case 4:
                    Toast.makeText(InputShareCodeActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            // Runs for every message, including unknown ones, and relies on showRequestDialog
            // having set mDialog before the request started.
            DialogFactory.mDialog.dismiss();
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inputcode);
        super.SetfanOnclick();
        super.SetRightText("确认");
        super.SetRightGONE();
        initView();
    }
    private void initView() {
        editText = (EditText) findViewById(R.id.editText);
        isOK = (Button) findViewById(R.id.isOK);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field's full text is read on each change, so inviteCode always matches what
                // is on screen when the button is pressed.
                inviteCode = editText.getText().toString();
                if (!TextUtils.isEmpty(inviteCode)){
                    isOK.setEnabled(true);
                } else {
                    isOK.setEnabled(false);
                }

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        isOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getinviteCode();
            }
        });
    }

    private void getinviteCode() {
        // Read on each click, so the request uses the user id saved at that moment.
        UserId=SharedPreferenceTool.getInstance().GetSaveShareInt(InputShareCodeActivity.this,"userinfo", "UserId");
        DialogFactory.showRequestDialog(InputShareCodeActivity.this);
        new Thread(new Runnable()
        {

            @Override
            public void run() {

                EnterInviteCode teCode = new EnterInviteCode();
                teCode.setUserId(UserId);
                teCode.setInviteCode(inviteCode);
                // The body is the Gson form of EnterInviteCode with the user id and the current
                // code; a null or empty reply goes to the else branch.
                String data= NewOkhttp.getInstance().GetOkPost("http://203.0.113.10:8080/Service.svc/EnterInviteCode",new Gson().toJson(teCode));
                if (!TextUtils.isEmpty(data))
                {
                    try {
                        // Malformed JSON makes Gson throw, which the catch below turns into the
                        // network-error message 4.
                        result=new Gson().fromJson(data, RspResult.class);
                        handler.sendEmptyMessage(3);
                    }
                    catch (Exception e)
                    {
                        //异常，数据解析异常
                        handler.sendEmptyMessage(4);
                    }
                }
                else
                {
                    //异常，服务器没数据返回
                    handler.sendEmptyMessage(4);

                }
            }
        }).start();
    }
}
