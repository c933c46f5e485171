/*
 * Shows the user's saved invite code and, on a button press, asks the ShareInviteCode service for
 * share content, which it passes to ShareHelper. A worker thread builds the JSON request, parses
 * the reply into inviteView and sends what 1 when a non-null object came back, otherwise what 2.
 * The main-thread handler shares the url, code and text or shows a network error, and dismisses
 * the request dialog in both cases. Activity results and onDestroy are forwarded to the
 * ShareHelper created in onCreate.
 */
package com.obviza.yixiche.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obviza.yixiche.Entity.Response.InviteView;
import com.obviza.yixiche.R;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.Utils.DialogFactory;
import com.obviza.yixiche.Utils.ShareHelper;
import com.obviza.yixiche.Utils.SharedPreferenceTool;

public class InvitationActivity extends baseActivity
{
    String InviteCode;
    /**
     * Stays 0 until onCreate reads the saved user id.
     */
    int UserId=0;
    ShareHelper shareHelper;
    InviteView inviteView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        // Both values come from the "userinfo" store, which some other screen must fill in.
        InviteCode=SharedPreferenceTool.getInstance().GetSaveShareString(InvitationActivity.this,"userinfo","InviteCode");
        UserId=SharedPreferenceTool.getInstance().GetSaveShareInt(InvitationActivity.this,"userinfo","UserId");
        TextView textView=(TextView)findViewById(R.id.yaoqingma);
        textView.setText(InviteCode);
        super.SetRightGONE();
        super.SetfanOnclick();
        shareHelper=new ShareHelper();
        BitmapFactory.decodeResource(getResources(), R.drawable.app);
        findViewById(R.id.btn_invitation).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DialogFactory.showRequestDialog(InvitationActivity.this);
                new Thread(new Runnable() {
                    @Override
                    public void run()
                    {
                        // Built by hand, so for UserId 12 and code AB12 the body is
                        // {"UserId":12,"InviteCode":"AB12"}.
                        String param="{\"UserId\":"+UserId+",\"InviteCode\":\""+InviteCode+"\"}";
                        String data= NewOkhttp.getInstance().GetOkPost("http://203.0.113.10:8080/Service.svc/ShareInviteCode",param);
                        try {
                            // Gson returns null for a null or empty reply, so an empty response
                            // takes the failure branch through the null check.
                            inviteView=new Gson().fromJson(data,InviteView.class);
                            if (inviteView != null) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        }catch (Exception e)
                        {
                            //请求出现异常
                            handler.sendEmptyMessage(2);
                        }

                    }
                }).start();
            }
        });
    }
    /**
     * Created during construction on the main thread, so sharing and toasts run on the UI thread.
     */
    Handler handler=new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1://成功
                    // inviteView was set by the worker before it sent message 1, so it is non-null
                    // here.
                    shareHelper.share(InvitationActivity.this,inviteView.getUrl(),inviteView.getCode(),
                            inviteView.getText());
                    DialogFactory.mDialog.dismiss();
                    break;
                case 2://失败
                    Toast.makeText(InvitationActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                    DialogFactory.mDialog.dismiss();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to shareHelper, whatever the request code.
        shareHelper.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shareHelper is always set in onCreate, so it exists by the time the activity is
        // destroyed.
        shareHelper.destory();
    }
}
