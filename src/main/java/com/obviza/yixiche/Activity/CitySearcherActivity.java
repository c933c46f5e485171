/*
 * Lists cities that have wash points in a five-column grid, and when one is tapped, loads that
 * city's wash points near the coordinates passed in and returns them to the caller. Both network
 * requests run on worker threads and report to one handler by code. The handler appends cities to
 * the adapter's list, shows a toast, or sets the result and finishes. The request dialog from
 * DialogFactory, opened before the city list is fetched, is dismissed by every handler message.
 */
package com.obviza.yixiche.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obviza.yixiche.Entity.Request.Request_WashPoint;
import com.obviza.yixiche.Entity.Response.WashCityData;
import com.obviza.yixiche.Entity.Response.WashData;
import com.obviza.yixiche.R;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.Utils.DialogFactory;
import com.obviza.yixiche.adapter.CitySearchAdpter;

import java.util.ArrayList;
import java.util.List;

public class CitySearcherActivity extends baseActivity implements View.OnClickListener {
    //recyclerview对象
    private RecyclerView recylerView;
    //list集合装载data数据
    private List<String> list = new ArrayList<>();
    //list适配器
    private CitySearchAdpter adapter;
    private String Address;
    WashCityData cityData;
    private String City;
    double Latitude;
    double Longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_search);
        Intent intent = getIntent();
        // City is shown in the header and is replaced when a grid cell is tapped. The coordinates
        // fall back to 0 when the extras are missing.
        City = intent.getStringExtra("City");
        Address = intent.getStringExtra("Address");
        Latitude = intent.getDoubleExtra("Latitude", 0);
        Longitude = intent.getDoubleExtra("Longitude", 0);
        ((TextView) findViewById(R.id.place_myloaction_textView)).setText(City);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        findViewById(R.id.fan).setOnClickListener(this);
        recylerView = (RecyclerView) findViewById(R.id.sear_recylerview);
        // Five cells per row.
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        recylerView.setLayoutManager(manager);
        // The adapter is given this same list instance, so handler code 3 can append to it and
        // then notify the adapter.
        adapter = new CitySearchAdpter(this, list);
        adapter.setOnItemClickListener(new CitySearchAdpter.OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, int i) {
                Log.v("123456", list.get(i));
                // City must be set before the worker thread starts, because GetData reads it and
                // the handler returns it to the caller.
                City = list.get(i);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GetData();
                    }
                }).start();
            }
        });
        recylerView.setAdapter(adapter);
        getCityCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fan:
                this.finish();
                break;
        }
    }

    /**
     * Runs on a worker thread and requests page 1 of wash points with an empty name filter for
     * City at the given coordinates. It sends code 1 with the data when Status is true, 2 when
     * Status is false or the reply is empty, and 4 when parsing fails.
     */
    private void GetData() {
        Request_WashPoint request_washPoint = new Request_WashPoint();
        request_washPoint.setName("");
        request_washPoint.setCurrpage(1);
        request_washPoint.setCity(City);
        request_washPoint.setLatitude(Latitude);
        request_washPoint.setLongitude(Longitude);
        String json = new Gson().toJson(request_washPoint);
        String reply = NewOkhttp.getInstance().GetOkPost("http://203.0.113.10:8080/Service.svc/GetWashPointByLocation", json);
        if (!TextUtils.isEmpty(reply)) {
            try {
                WashData userWashData = new Gson().fromJson(reply, WashData.class);
                if (userWashData.getStatus()) {
                    Message message = new Message();
                    message.obj = userWashData;
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    //暂无数据
                    handler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                // A parse error, or a null parse result that throws on getStatus, is reported as a
                // network error.
                handler.sendEmptyMessage(4);
            }
        } else {
            //暂无数据
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * what=1 returns the wash points to the caller, 2 reports no data, 3 fills the city grid,
     * and 4 reports a network error. Every case then dismisses the shared request dialog.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //返回所选城市的洗车点
                    WashData userWashData = (WashData) msg.obj;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("listpoint", userWashData);
                    // The first wash point also goes back on its own as "point", so this step
                    // expects data to hold at least one entry.
                    bundle.putSerializable("point", userWashData.getData().get(0));
                    bundle.putString("City", City);
                    intent.putExtras(bundle);
                    // The caller gets result code 1, with the whole list, the first point and the
                    // chosen city in the extras.
                    setResult(1, intent);
                    finish();
                    break;
                case 2:
                    //此城市暂无数据
                    Toast.makeText(CitySearcherActivity.this, "此城市暂无任何信息", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    list.addAll((List<String>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case 4:
                    Toast.makeText(CitySearcherActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                    break;
            }
            // The dialog shown in getCityCode is dismissed on every code, including replies to a
            // tap, which opens no dialog of its own.
            DialogFactory.mDialog.dismiss();
            return false;
        }
    });

    /**
     * 获取城市代码
     */
    private void getCityCode() {
        // The dialog stays up until the handler gets the first reply to this request.
        DialogFactory.showRequestDialog(CitySearcherActivity.this);
        //获取城市代码的网络请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request body is an empty JSON object.
                final String reply = NewOkhttp.getInstance().GetOkPost("http://203.0.113.10:8080/Service.svc/GetWashPointCity", "{}");
                if (!TextUtils.isEmpty(reply)) {
                    try {
                        cityData = new Gson().fromJson(reply, WashCityData.class);
                        if (cityData.isStatus()) {
                            // The cities go to what=3, which adds them to the list and tells the
                            // adapter, on the UI thread.
                            Message message = new Message();
                            message.obj = cityData.getData();
                            message.what = 3;
                            handler.sendMessage(message);
                        } else {
                            //暂无数据
                            handler.sendEmptyMessage(2);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(4);
                    }
                } else {
                    // Here an empty reply counts as a network error (code 4), while GetData
                    // reports an empty reply as no data (code 2).
                    handler.sendEmptyMessage(4);
                }
            }
        }).start();
    }

}
