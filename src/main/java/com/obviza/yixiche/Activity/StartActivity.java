/*
 * Shows an animated full-screen splash image, gets one location fix from the AMap client, queries
 * wash points near that fix, and hands the result to MainActivity. Control runs from onCreate to
 * the location client, either directly or after onRequestPermissionsResult, then to
 * mLocationListener, a worker thread and finally handler. The shared fields City, Latitude,
 * Longitude and userWashData are written by the listener and the worker thread and read by handler
 * when it builds the extras. Whatever the outcome, handler starts MainActivity and finishes this
 * screen.
 */
package com.obviza.yixiche.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.obviza.yixiche.Entity.Request.Request_WashPoint;
import com.obviza.yixiche.Entity.Response.WashData;
import com.obviza.yixiche.R;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.Utils.Utilities;

public class StartActivity extends Activity{

    /**
     * Created only once permissions allow location; it stays null otherwise, which is why
     * onDestroy checks it.
     */
    private AMapLocationClient mLocationClient = null;
    String City ;
    double Latitude;
    double Longitude;
    String data;
    WashData  userWashData ;
    OkHttpClient  okHttpClient = new OkHttpClient();
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Default payload with status false; MainActivity receives this when there is no network
        // or the response cannot be parsed.
        userWashData =  new WashData();
        userWashData.setStatus(false);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.mipmap.start);
        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.welcome);//动画
        imageView.startAnimation(myAnim);
        setContentView(imageView);


        // Location starts here only when all four permissions are already granted; otherwise the
        // outcome of the permission request decides.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.INTERNET)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED&& ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED&& ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
        {

            mLocationClient = new AMapLocationClient(getApplicationContext());
            mLocationClient.setLocationListener(mLocationListener);
            mLocationClient.startLocation();
        }
        else
        {

                // Request code 1 is matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            switch (requestCode) {
                case 1:
                    // Only grantResults[0] is checked, which is the first permission in the
                    // request array (INTERNET); denial terminates the whole process.
                    if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                        mLocationClient = new AMapLocationClient(getApplicationContext());
                        mLocationClient.setLocationListener(mLocationListener);
                        mLocationClient.startLocation();
                    } else {
                        // Permission Denied
                        System.exit(0);
                    }
                    break;
            }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the client is never created when permission was refused.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation)
        {
            // The query is for page 1 with an empty name, so it asks for the first page of points
            // near the fix.
            Request_WashPoint request_washPoint = new Request_WashPoint();
            request_washPoint.setName("");
            request_washPoint.setCurrpage(1);
            // Removes every "市" from the city name, so "杭州市" becomes "杭州"; this stripped value is
            // both sent to the server and passed on to MainActivity.
            City = amapLocation.getCity().replace("市", "");
            Latitude = amapLocation.getLatitude();
            Longitude = amapLocation.getLongitude();
            request_washPoint.setCity(City);
            request_washPoint.setLatitude(amapLocation.getLatitude());
            request_washPoint.setLongitude(amapLocation.getLongitude());

            final String json = new Gson().toJson(request_washPoint);
            // Stopping after the first fix makes the query and the navigation happen only once.
            mLocationClient .stopLocation();
            // Without a usable network the request is skipped and handler navigates at once with
            // the default userWashData.
            if (Utilities.canNetworkUseful(StartActivity.this)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //查询第一页的数据
                        data =  NewOkhttp.getInstance().GetOkPost("http://203.0.113.10:8080/Service.svc/GetWashPointByLocation", json);
                        try {
                            // If parsing throws, userWashData keeps its previous value and
                            // navigation still happens.
                            userWashData = new Gson().fromJson(data, WashData.class);
                        } catch (Exception e) {

                        }
                        handler.sendEmptyMessage(1);
                    }
                }).start();
            }
            else {
                handler.sendEmptyMessage(1);
            }

        }

    };
    /**
     * The handler is created in a field initializer, so its callback runs on the main thread. It
     * ignores msg.what: any message starts MainActivity and then finishes this screen.
     */
    Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {

            Intent intent = new Intent(StartActivity.this, MainActivity.class);
            Bundle  bundle = new  Bundle();
            bundle.putSerializable("userWashData", userWashData);
            // When no city is known, the extra carries the prompt "请选择城市" instead.
            bundle.putString("City", !TextUtils.isEmpty(City) ? City : "请选择城市");
            bundle.putDouble("Latitude", Latitude);
            bundle.putDouble("Longitude", Longitude);
            intent.putExtras(bundle);
            startActivity(intent);
            StartActivity.this.finish();
            return false;
        }
    });
}
