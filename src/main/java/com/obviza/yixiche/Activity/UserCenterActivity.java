/*
 * Shows the user's own page: the photo, currency, balance and name (or mobile number when no name
 * is set) from the cached user, then refreshes them from the server each time the screen starts.
 * onStart fetches the user on a worker thread. Handler message 1 repaints the fields and saves the
 * new copy, and message 2 clears the "userinfo" preferences and opens LoginActivity. onClick
 * routes each menu row to its screen. Only the profile row is started for a result, and
 * onActivityResult then reloads the photo from the "userinfo" preferences.
 */
package com.obviza.yixiche.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obviza.yixiche.Application.SysApplication;
import com.obviza.yixiche.Entity.User;
import com.obviza.yixiche.R;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.Utils.ImageUtils;
import com.obviza.yixiche.Utils.SharedPreferenceTool;
import com.obviza.yixiche.Utils.Utilities;

public class UserCenterActivity extends  baseActivity  implements View.OnClickListener{

    ImageView simpleDraweeView;

    /**
     * The same "userinfo" file that handler case 2 clears and onActivityResult reads "Photo" from.
     */
    SharedPreferences sharedPreferences;
    /**
     * Replaced first by the cached copy in onCreate and then by the server copy in onStart's
     * thread; handler and onActivityResult act on whichever object is current.
     */
    private User user = new User();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usercenter);
        super.SetfanOnclick();
        super.SetTitleText("我的");
        super.initImageLoader();
        super.SetRightGONE();
        SysApplication.getInstance().addActivity(this);
        simpleDraweeView = (ImageView) findViewById(R.id.userphoto);
        user = Utilities.getUserInfo(this);
        sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        // A null photo URL falls back to the bundled default image.
        if(user.getPhoto()!=null)
        {
            ImageLoader.getInstance().displayImage(user.getPhoto(), simpleDraweeView, ImageUtils.userOptions);
        }
        else
        {
            simpleDraweeView.setImageResource( R.drawable.userphoto);
        }
        findViewById(R.id.linear_userinfo).setOnClickListener(this);
        findViewById(R.id.exchange).setOnClickListener(this);
        findViewById(R.id.Relative_UserBill).setOnClickListener(this);
        findViewById(R.id.mybalabce).setOnClickListener(this);
        findViewById(R.id.washRecord).setOnClickListener(this);
        findViewById(R.id.Relative_Coupons).setOnClickListener(this);
        findViewById(R.id.Relative_InCode).setOnClickListener(this);
        findViewById(R.id.Relative_Message).setOnClickListener(this);
        findViewById(R.id.my_currcy).setOnClickListener(this);
        findViewById(R.id.Relative_About).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_Currency)).setText(String.valueOf(user.getCurrency()));
        ((TextView) findViewById(R.id.txt_Balance)).setText(String.valueOf(user.getBalance()));
        ((TextView) findViewById(R.id.txt_username)).setText(!TextUtils.isEmpty(user.getName()) ? user.getName() : user.getMobileNo());
    }

    @Override
    protected void onStart()
    {
        // The server is queried only when the cached user has a positive id; otherwise the cached
        // values stay on screen.
        if (user.getId()>0)
        {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The body is built by concatenation; id 42 gives {"UserId":42}.
                    String data = NewOkhttp.getInstance().GetOkPost( "http://203.0.113.10:8080/Service.svc/GetUserById", "{\"UserId\":" + user.getId() + "}" );

                    if (!TextUtils.isEmpty(data))
                    {
                        try
                        {
                            // The field is replaced before the message is sent, so handler case 1
                            // reads the new object.
                            user = new Gson().fromJson(data, User.class);
                            handler.sendEmptyMessage(1);
                        }
                        catch (Exception e)
                        {
                            // A parse failure takes the same path as an empty reply: the saved
                            // session is cleared and login opens.
                            handler.sendEmptyMessage(2);
                        }
                    }
                    else {
                        handler.sendEmptyMessage(2);
                    }

                }
            }).start();
        }
        super.onStart();
    }

    Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    ((TextView) findViewById(R.id.txt_Currency)).setText(String.valueOf(user.getCurrency()));
                    ((TextView) findViewById(R.id.txt_Balance)).setText(String.valueOf(user.getBalance()));
                    ((TextView) findViewById(R.id.txt_username)).setText(!TextUtils.isEmpty(user.getName()) ? user.getName() : user.getMobileNo());
                    // Persisting the refreshed user makes later getUserInfo calls return the new
                    // values.
                    Utilities.saveUserInfo(UserCenterActivity.this,user);
                    break;
                case 2:
                    // The saved user is removed before LoginActivity starts; this activity is not
                    // finished.
                    SharedPreferenceTool.getInstance().removeObjectPre(UserCenterActivity.this, "userinfo");
                    Intent intent = new Intent(UserCenterActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;
            }
            return false;
        }
    });
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Request code 1 is matched in onActivityResult, which reloads the photo when the
            // profile screen returns.
            case R.id.linear_userinfo:
                Intent intent = new Intent(UserCenterActivity.this, UserInfoActivity.class);
                UserCenterActivity.this.startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.my_currcy:
                 // Reuses the intent variable declared in the first case of this switch.
                 intent = new Intent(UserCenterActivity.this, CurrencyActivity.class);
                UserCenterActivity.this.startActivity(intent);
                break;
            case R.id.mybalabce:
                 intent = new Intent(UserCenterActivity.this, MyBalanceActivity.class);
                UserCenterActivity.this.startActivity(intent);
                break;
            case R.id.Relative_UserBill:
                 intent = new Intent(UserCenterActivity.this, UserBillActivity.class);
                // false makes UserBillActivity show the full bill list rather than yesterday's
                // earnings.
                intent.putExtra("result", false);
                UserCenterActivity.this.startActivity(intent);
                break;
            case R.id.washRecord:
                 intent = new Intent(UserCenterActivity.this, WashRecordActivity.class);
                UserCenterActivity.this.startActivity(intent);
                break;
            case R.id.Relative_Coupons:
                 intent = new Intent(UserCenterActivity.this, VolumeActivity.class);
                UserCenterActivity.this.startActivity(intent);
                break;
            case R.id.exchange:
                 intent = new Intent(UserCenterActivity.this, InputShareCodeActivity.class);
                UserCenterActivity.this.startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.Relative_InCode:
                 intent = new Intent(UserCenterActivity.this, InvitationActivity.class);
                UserCenterActivity.this.startActivity(intent);
                break;
            case R.id.Relative_Message:
                 intent = new Intent(UserCenterActivity.this, MessageActivity.class);
                UserCenterActivity.this.startActivity(intent);
                break;
            case R.id.Relative_About:
                 intent = new Intent(UserCenterActivity.this, AboutUsActivity.class);
                UserCenterActivity.this.startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 1:
                // Runs only when the profile screen returned data. The new photo is read from
                // preferences, not from the returned intent.
                if (data != null)
                {
                    user.setPhoto(sharedPreferences.getString("Photo", null));
                    if (user.getPhoto() != null)
                    {
                        ImageLoader.getInstance().displayImage(user.getPhoto(), simpleDraweeView, ImageUtils.userOptions);
                    }
                    else
                    {
                        // A missing saved photo falls back to the default image.
                        simpleDraweeView.setImageResource(R.drawable.userphoto);
                    }
                }

                break;
        }

    }
}
