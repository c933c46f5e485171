/*
 * Lets the signed-in user change their nickname. A text watcher keeps userName in step with the
 * field and enables the confirm button only while the field holds text. A click posts UserId and
 * that name to the ModifyUserName service on a worker thread. The worker only stores the parsed
 * RspResult and sends a message code. The handler then acts on the main thread: it shows a failure
 * toast for code 1, or for code 2 it either returns the new name to the caller or shows the
 * server's error message.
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

public class ModifyNameActivity extends baseActivity implements View.OnClickListener {

    EditText name;
    Button isOK;
    RspResult rspResult;
    String userName;
    /**
     * Stays 0 until onCreate reads the stored id from the "userinfo" preferences.
     */
    int UserId=0;
    private boolean username_result = false;
    /**
     * Code 1 means there was no usable reply, either an empty body or a parse exception. Code 2
     * means the reply was parsed into rspResult, which the worker thread assigns before sending
     * the message.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(ModifyNameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    if (rspResult.getStatus()) {
                        Intent intent = new Intent();
                        intent.putExtra("userName",userName);
                        // The caller receives result code 5 with the new name in the "userName"
                        // extra. The screen closes only when the server reports success.
                        setResult(5, intent);
                        finish();
                    }else {
                        DialogFactory.ShowAlertDialog(ModifyNameActivity.this, "提示", rspResult.getErrMsg());
                    }

                    break;
                default:
                    break;
            }
            // Returning false lets Handler also call its own handleMessage, which does nothing for
            // a plain Handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifyname);
        super.SetTitleText("修改昵称");
        super.SetfanOnclick();
        super.SetRightGONE();
        // The id is read before init so that it is in place by the time the click handler builds
        // the request body.
        UserId = SharedPreferenceTool.getInstance().GetSaveShareInt(ModifyNameActivity.this, "userinfo",
                "UserId");
        init();
    }

    private void init() {
        name = (EditText) findViewById(R.id.name);
        isOK= (Button) findViewById(R.id.isOK);
        //监听username输入框
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // userName always mirrors the field, so the request sends whatever the box holds
                // at click time.
                userName=name.getText().toString();
                if (!TextUtils.isEmpty(userName)) {
                    // TextUtils.isEmpty checks only the length, so any non-empty text enables the
                    // button, including a single space.
                    isOK.setEnabled(true);
                } else {
                    username_result = false;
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
        switch (v.getId()) {
            case R.id.isOK:
                // Network I/O is not allowed on the main thread. Results therefore return through
                // the handler, because views can only be touched from the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JsonObject body = new JsonObject();
                        body.addProperty("UserId", UserId);
                        body.addProperty("UserName", userName);
                        String data= NewOkhttp.getInstance().GetOkPost
                                ("http://203.0.113.10:8080/Service.svc/ModifyUserName ", body.toString());
                        // A null or empty reply skips parsing and goes straight to failure code 1.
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
                break;
            default:
                break;
        }
    }
}
