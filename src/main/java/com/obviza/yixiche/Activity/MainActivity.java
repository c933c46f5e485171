/*
 * Runs the main map screen of a car-wash app: it shows wash points as markers on an AMap map, lets
 * the user pick one and a wash option, starts the chosen device through a server call, then polls
 * the wash status until the wash ends. onCreate calls init, which calls setUpMap and then
 * addMarkersToMap, and it starts the version check; the check's onPostExecute leads into initGPS
 * and the purchase prompt. Worker threads send their results to handler, which updates views on
 * the main thread. The fields washRecords, washDeviceNo and washing link startup, polling through
 * TimeCount and handler, and the button and dialog state.
 */
package com.obviza.yixiche.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapException;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.NaviPara;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.google.gson.Gson;
import com.obviza.yixiche.Entity.Response.AppUpdate;
import com.obviza.yixiche.Entity.Response.WashCityData;
import com.obviza.yixiche.Entity.Response.WashData;
import com.obviza.yixiche.Entity.Response.WashRecords;
import com.obviza.yixiche.Entity.RspResult;
import com.obviza.yixiche.Entity.User;
import com.obviza.yixiche.Entity.WashPoint;
import com.obviza.yixiche.R;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.Utils.CustomDialog;
import com.obviza.yixiche.Utils.DialogFactory;
import com.obviza.yixiche.Utils.SharedPreferenceTool;
import com.obviza.yixiche.Utils.UpdateManger;
import com.obviza.yixiche.Utils.Utilities;
import com.obviza.yixiche.View.MateralButton;
import com.obviza.yixiche.View.evaluateDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own location client listener, the map's location source, its info-window
 * adapter, its click handler for every view and dialog button, and its marker-click listener, so
 * each callback below works on the same shared fields.
 */
public class MainActivity extends baseActivity implements AMapLocationListener, LocationSource, AMap.InfoWindowAdapter, View.OnClickListener, AMap.OnMarkerClickListener {
    private AMap aMap;
    private MapView mapView;
    MyLocationStyle myLocationStyle;

    private LocationManager locationManager;

    /**
     * The map's callback for the blue location dot. activate stores it and deactivate clears it,
     * and onLocationChanged forwards fixes only while it is non-null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Created lazily in activate and destroyed and set to null in deactivate, so the next activate
     * builds a fresh client.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private UiSettings mUiSettings;
    private CheckBox my_coupons;
    private LinearLayout wash_reader_kui;
    private LinearLayout lin_xia;
    private LinearLayout lin_shang;
    TextView hear_title;
    private TextView myxichequan;
    private TextView wash_point_name, yidoukeyong, yidoujine;
    private LinearLayout kuai, jing;
    private MateralButton btn_ok;

    private Dialog dialog;

    /**
     * A 30 s countdown built in onCreate whose onTick does nothing; each onFinish runs one status
     * poll, so polling happens once every 30 s for as long as handler keeps restarting it.
     */
    TimeCount timeCount;
    /**
     * Hold the selected point's id and machine code; btn_ok refuses to continue while either is
     * empty, and the start request reads both from these views.
     */
    private TextView WashPointId, DeviceNo;

    /**
     * Wash points handed over at launch or returned from the city or list screens; addMarkersToMap
     * and onActivityResult draw markers only when its getStatus() is true.
     */
    private WashData userWashData = new WashData();
    /**
     * The points that currently have markers; onMarkerClick finds a point's prices, id and machine
     * code by matching its name against the marker title.
     */
    private List<WashPoint> list = new ArrayList<WashPoint>();
    private RadioButton radio_jing, radio_kuai;
    /**
     * Price is the amount shown while radio_kuai is checked and Prices is the amount shown
     * otherwise; both come from the selected WashPoint.
     */
    private  String City, Price, Prices;
    private String Address;
    /**
     * Start from the launch extras (0 when missing), are overwritten by each successful location
     * fix, and become the start point of the Baidu navigation fallback in render.
     */
    private double Latitude;
    private double Longitude;
    private User user = new User();
    /**
     * Device number of the wash being started or watched; every IsWashing poll sends it, and it is
     * saved under the "DeviceNo" preference key while a wash runs.
     */
    String washDeviceNo;
    ImageView animationIV;
    LinearLayout lin;
    TextView item_text;
    WashCityData cityData;
    evaluateDialog evaluate;
    Button startKBtn;
    /**
     * Time of the last back press that showed the exit toast; onKeyDown compares against it.
     */
    private long exitTime;
    /**
     * True while the selected point is the one being washed; StartupDeviceDialog reads it to
     * choose between the running animation and the price and balance check.
     */
    boolean washing = false;
    AnimationDrawable animationDrawable;
    AppUpdate appUpdate;
    int verCode;
    String verName;
    private UpdateManger updateManger;
    /**
     * Latest wash-status reply. Background threads write it and the main thread reads it; a true
     * getStatus() means a wash is still running, and getErrCode() 1 means a wash found at startup
     * is still in progress.
     */
    WashRecords washRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The extras are optional; without them userWashData stays an empty WashData, City stays
        // null and both coordinates stay 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userWashData = (WashData) bundle.getSerializable("userWashData");
            City = bundle.getString("City");
            Latitude = bundle.getDouble("Latitude", 0);
            Longitude = bundle.getDouble("Longitude", 0);
        }

        mapView = (MapView) findViewById(R.id.map);
        // The MapView has to get onCreate with the saved state before init calls getMap on it.
        mapView.onCreate(savedInstanceState);

        // The stored user is loaded before init and loadUserState because both read its id,
        // balance and coupon count.
        user = Utilities.getUserInfo(this);
        // 30000 ms in total with a 1000 ms tick; only onFinish does any work, so this gives one
        // status poll per 30 s cycle.
        timeCount = new TimeCount(30000, 1000);// 构造CountDownTimer对象
        init();

        // verCode has to be set before the version task runs, because doInBackground compares the
        // server's code against it.
        verName = Utilities.initVersion(MainActivity.this);
        verCode = Utilities.VersionCode(MainActivity.this);
        // initGPS, and through it the purchase prompt, runs only after this task finishes, in
        // onPostExecute or in the update dialog callback.
        new checkNewestVersionAsyncTask().execute();
        loadUserState();
    }

    /**
     * Reads GPS state from the system LocationManager. If the GPS provider is off it offers a
     * dialog that either opens the location settings or just closes; in both buttons, and when GPS
     * is already on, the purchase prompt follows whenever user.getIsExistsBuy() is 0 or less.
     */
    private void initGPS() {
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage("请打开GPS定位，方便您选择附近的洗车点");
            builder.setTitle("提示");
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    if (user.getIsExistsBuy() <= 0) {
                        showDialog();
                    }
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (user.getIsExistsBuy() <= 0) {
                        showDialog();
                    }
                }
            });

            builder.create().show();
        } else {
            if (user.getIsExistsBuy() <= 0) {
                showDialog();
            }
        }
    }

    /**
     * 初始化组件
     */
    public void init() {

        // Binds the bottom panel views and sends their clicks to onClick; lin_xia and lin_shang
        // switch the panel between collapsed and expanded.
        lin_xia = (LinearLayout) findViewById(R.id.lin_xia);
        lin_xia.setOnClickListener(this);
        lin_shang = (LinearLayout) findViewById(R.id.lin_shang);
        lin_shang.setOnClickListener(this);
        btn_ok = (MateralButton) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        WashPointId = (TextView) findViewById(R.id.WashPointId);
        DeviceNo = (TextView) findViewById(R.id.DeviceNo);
        wash_reader_kui = (LinearLayout) findViewById(R.id.wash_reader_kui);
        findViewById(R.id.fan).setOnClickListener(this);
        findViewById(R.id.hear_title_linear).setOnClickListener(this);
        hear_title = (TextView) findViewById(R.id.hear_title);
        // Shows the city from the launch extras until a location fix or a returned result replaces
        // it.
        hear_title.setText(City);
        findViewById(R.id.liebiao).setOnClickListener(this);
        findViewById(R.id.recharge).setOnClickListener(this);

        wash_point_name = (TextView) findViewById(R.id.wash_point_name);
        yidoukeyong = (TextView) findViewById(R.id.yidoukeyong);
        yidoujine = (TextView) findViewById(R.id.yidoujine);
        myxichequan = (TextView) findViewById(R.id.myxichequan);
        radio_jing = (RadioButton) findViewById(R.id.radio_jing);
        radio_kuai = (RadioButton) findViewById(R.id.radio_kuai);
        kuai = (LinearLayout) findViewById(R.id.kuai);
        jing = (LinearLayout) findViewById(R.id.jing);
        kuai.setOnClickListener(this);
        jing.setOnClickListener(this);
        findViewById(R.id.myxichequan).setOnClickListener(this);
        my_coupons = (CheckBox) findViewById(R.id.my_coupons);
        // Opens WebActivity with a page path relative to the app's web content and a title.
        findViewById(R.id.yibi_illustrate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//逸豆说明
                Intent intent = new Intent();
                intent.putExtra("data", "H5/yidou.html");
                intent.putExtra("title","逸豆说明");
                intent.setClass(MainActivity.this,WebActivity.class);
                startActivity(intent);
            }
        });
        // With at least one coupon, checking the box shows 0 as the amount due and unchecking it
        // restores Price or Prices according to radio_kuai. With no coupons the box is forced back
        // to unchecked and an alert explains that no coupon is available.
        my_coupons.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (user.getCouponsCount() > 0) {
                    if (isChecked) {
                        yidoujine.setText("0");
                    } else {
                        yidoujine.setText(radio_kuai.isChecked() ? Price : Prices);
                    }
                } else {
                    my_coupons.setChecked(false);
                    DialogFactory.ShowAlertDialog(MainActivity.this, "提示", "无可用洗车券");
                }
            }
        });
        // The null check keeps the map from being set up more than once; the adapter and marker
        // listener are registered before setUpMap adds any marker.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            aMap.setInfoWindowAdapter(this);
            aMap.setOnMarkerClickListener(this);

            setUpMap();
        }

    }

    /**
     * 逸豆数量 洗车券 评论
     */
    public void loadUserState() {
        // Does nothing for a user whose id is not positive. Otherwise it fills the balance labels,
        // builds the rating dialog that handler case 1 shows later, and reads the device number
        // saved by a wash that was started earlier.
        if (user.getId() > 0) {//用户Id
            yidoukeyong.setText("(可用逸豆" + user.getCurrency() + ")");
            myxichequan.setText("使用洗车券(可用" + user.getCouponsCount() + "张)");
            evaluate = new evaluateDialog(this, user.getId());
            final String savedDeviceNo = SharedPreferenceTool.getInstance().GetSaveShareString(
                    this, "DeviceNo", "DeviceNo");

            // Fetches rating data into cityData on a worker thread; evaluate.showDialog receives
            // it after a wash ends, and a parse failure leaves the old value in place.
            new Thread(new Runnable() {
                @Override
                public void run() {//获取评论数据

                    String data = NewOkhttp.getInstance().GetOkPost("http://203.0.113.10:8080/Service.svc/GetCommentary", "");
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            cityData = new Gson().fromJson(data, WashCityData.class);
                        } catch (Exception e) {
                        }
                    }
                }
            }).start();
            // A saved device number means a wash may still be running. The status request waits 3
            // s after the reply before parsing it, and getErrCode() 1 sends message 4 so the main
            // thread can restore that wash on the map and in the dialog.
            if (!TextUtils.isEmpty(savedDeviceNo)) {//设备号
                washDeviceNo = savedDeviceNo;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String data = NewOkhttp.getInstance().GetOkPost("http://203.0.113.10:8080/Service.svc/IsWashing", ("{\"devno\":\"" + savedDeviceNo + "\",\"UserId\":" + user.getId() + "}"));
                        try {
                            Thread.sleep(3 * 1000);
                            washRecords = new Gson().fromJson(data, WashRecords.class);
                            if (washRecords.getErrCode() == 1) {
                                handler.sendEmptyMessage(4);
                            }
                        } catch (Exception e) {

                        }
                    }
                }).start();
            }
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Uses zoom level 1 while City is still the "choose a city" placeholder, and level 10 once
        // a real city is known.
        CameraUpdate cameraUpdate;
        if (City.equals("请选择城市")) {

           cameraUpdate= CameraUpdateFactory.zoomTo(1);

            aMap.moveCamera(cameraUpdate);
        }else{
            cameraUpdate= CameraUpdateFactory.zoomTo(10);

        }
        aMap.moveCamera(cameraUpdate);

        // The stroke and fill colors have alpha 0, so only the custom icon marks the user's
        // position and no accuracy circle is drawn.
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.circledpi));
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeWidth(1.0f);
        aMap.setMyLocationStyle(myLocationStyle);
        // Making this activity the location source lets the map call activate and deactivate to
        // start and stop positioning.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
        mUiSettings.setScaleControlsEnabled(false);
        mUiSettings.setZoomControlsEnabled(false);
        addMarkersToMap();
    }

    /**
     * 当用户点击到了某个点的时候的修改
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Fills the bottom panel from the tapped marker. Points are matched by name, so if several
        // points share a name the last one in list decides the prices, id and machine code.
        wash_point_name.setText(marker.getTitle());

        myxichequan.setText("使用洗车券(可用" + user.getCouponsCount() + "张)");
        yidoukeyong.setText("(可用逸豆" + user.getCurrency() + ")");
        for (WashPoint temp : list) {

            if (temp.getName().equals(marker.getTitle())) {

                Price = temp.getWashPrice();
                Prices = temp.getWashPrices();
                my_coupons.setChecked(false);
                yidoujine.setText(radio_kuai.isChecked() ? Price : Prices);
                WashPointId.setText(String.valueOf(temp.getId()));
                DeviceNo.setText(temp.getMachineCode());
            }
        }
        // While a wash is running, btn_ok is enabled only on the marker whose title matches the
        // washing point, and washing is true only there; with no running wash the button is
        // enabled everywhere.
        if (washRecords != null && washRecords.getData() != null && washRecords.getStatus()) {
            if (washRecords.getData().getName().equals(marker.getTitle())) {
                washing = true;
                btn_ok.setEnabled(true);
            } else {
                washing = false;
                btn_ok.setEnabled(false);
            }
        } else {
            washing = false;
            btn_ok.setEnabled(true);
        }
        // Returning false leaves the map's default marker handling, such as showing the info
        // window, in place.
        return false;
    }

    /**
     * 通过startactivitiyforresult跳转之后传回来的值
     * <p/>
     * 如果得到了要显示在地图上的list值，则使用地图的适配器把他们显示在地图上，并且把点击的那个点设为中心点
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from both CitySearcherActivity and WashPointActivity, which return
        // the chosen "point", the full "listpoint" data and the "City"; request code 10 comes from
        // the login and user-center screens and returns the "user".
        switch (requestCode) {
            case 1:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    WashPoint washPoint = (WashPoint) bundle.getSerializable("point");
                    userWashData = (WashData) bundle.getSerializable("listpoint");
                    City = bundle.getString("City");
                    hear_title.setText(City);
                    if (userWashData.getStatus()) {
                        try {
                            // The list and every marker are replaced. The chosen point is added
                            // last so that its info window is the one left open.
                            list.clear();
                            aMap.clear();
                            list.addAll(userWashData.getData());
                            for (WashPoint temp : list) {
                                if (!temp.equals(washPoint)) {
                                    aMap.addMarker(new MarkerOptions()
                                            .position(new LatLng(temp.getLatitude(), temp.getLongitude()))
                                            .title(temp.getName())
                                            .snippet(temp.getAddress())
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.mapdpi))
                                            .draggable(true));
                                }
                            }

                            aMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(washPoint.getLatitude(), washPoint.getLongitude()))
                                    .title(washPoint.getName())
                                    .snippet(washPoint.getAddress())
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.mapdpi))
                                    .draggable(true)).showInfoWindow();

                            my_coupons.setChecked(false);
                            // Uses the same rule as onMarkerClick: during a running wash only the
                            // washing point keeps btn_ok enabled.
                            if (washRecords != null && washRecords.getData() != null && washRecords.getStatus()) {
                                Log.v("123456", "数据不为空");

                                if (washRecords.getData().getName().equals(washPoint.getName())) {
                                    washing = true;
                                    btn_ok.setEnabled(true);
                                } else {
                                    washing = false;
                                    btn_ok.setEnabled(false);
                                }
                            } else {
                                Log.v("123456", "数据空");
                                washing = false;
                                btn_ok.setEnabled(true);
                            }
                        } catch (Exception e) {
                            Log.v("123456", "回调数据无，数据异常" + e.getMessage());
                        }
                    }
                    // The panel and camera move to the chosen point even when the returned data
                    // has getStatus() false and no markers were redrawn.
                    wash_point_name.setText(washPoint.getName());
                    Price = washPoint.getWashPrice();
                    Prices = washPoint.getWashPrices();
                    yidoujine.setText(Price);
                    yidoujine.setText(radio_kuai.isChecked() ? Price : Prices);
                    WashPointId.setText(String.valueOf(washPoint.getId()));
                    DeviceNo.setText(washPoint.getMachineCode());
                    myxichequan.setText("使用洗车券(可用" + user.getCouponsCount() + "张)");
                    // Centers on the chosen point at zoom level 15, closer than the city-level 10
                    // used in setUpMap.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                            washPoint.getLatitude(), washPoint.getLongitude()), 15));
                    aMap.invalidate();//重置地图
                }
                break;
            case 10:
                if (data != null) {
                    // Replaces the user with the one returned, refreshes balances and the
                    // saved-wash check through loadUserState, and offers the purchase prompt again
                    // when getIsExistsBuy() is 0 or less.
                    user = (User) data.getExtras().getSerializable("user");
                    loadUserState();
                    if (user.getIsExistsBuy() <= 0) {
                        showDialog();
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 逸豆数量并设置监听
     */
    @Override
    protected void onStart() {
        // Reloads the stored user each time the screen becomes visible, so balances changed on
        // other screens show up here.
        super.onStart();
        user = Utilities.getUserInfo(this);
        yidoukeyong.setText("(可用逸豆" + user.getCurrency() + ")");
        myxichequan.setText("使用洗车券(可用" + user.getCouponsCount() + "张)");
        // onPause destroyed the location client, so this creates and starts a new one.
        activate(mListener);
        // onPause cancels the timer, so polling resumes here when the startup check reported a
        // wash still in progress with getErrCode() 1.
        if (washRecords != null) {
            if (washRecords.getErrCode() == 1) {
                timeCount.start();// 开始计时
            }
        }
    }

    /**
     * Builds the purchase prompt. Its buy image is handled by the image_buy case in onClick, and
     * it is stored in the shared dialog field, so opening the start dialog later dismisses it.
     */
    private void showDialog() {
        View view = getLayoutInflater().inflate(
                R.layout.dialog_buy, null);
        view.findViewById(R.id.image_buy).setOnClickListener(this);
        view.findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Called once from setUpMap, so list is appended to without clearing. Markers for index 1
     * onward go first and index 0 last with its info window open; index 0 becomes the default
     * selection with radio_kuai checked. An empty or null data list throws inside the try and is
     * only logged.
     */
    private void addMarkersToMap() {
        if (userWashData.getStatus()) {
            try {
                list.addAll(userWashData.getData());
                for (int i = 1; i < list.size(); i++) {
                    aMap.addMarker(new MarkerOptions()
                            .position(new LatLng(list.get(i).getLatitude(), list.get(i).getLongitude()))
                            .title(list.get(i).getName())
                            .snippet(list.get(i).getAddress())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.mapdpi))
                            .draggable(true));
                }

                aMap.addMarker(new MarkerOptions()
                        .position(new LatLng(list.get(0).getLatitude(), list.get(0).getLongitude()))
                        .title(list.get(0).getName())
                        .snippet(list.get(0).getAddress())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.mapdpi))
                        .draggable(true)).showInfoWindow();

                wash_point_name.setText(list.get(0).getName());
                Price = list.get(0).getWashPrice();
                Prices = list.get(0).getWashPrices();
                radio_kuai.setChecked(true);
                yidoujine.setText(Price);
                WashPointId.setText(String.valueOf(list.get(0).getId()));
                DeviceNo.setText(list.get(0).getMachineCode());
            } catch (Exception e) {
                Log.v("123456", "地图数据异常");
            }
        }
    }

    /**
     * A fresh view is inflated for every info window; because getInfoWindow returns a non-null
     * view, the map uses it for the whole window and getInfoContents is not needed.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(
                R.layout.custom_info_contents, null);

        render(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * 自定义view并且绑定数据方法
     *
     * @param marker 传入自定义view
     */
    public void render(final Marker marker, View view) {
        // Sets the background alpha to 10 out of 255, so the window background is almost fully
        // transparent.
        view.getBackground().setAlpha(10); //透明, 0~255 由低到高
        // Navigation first tries the AMap app, driving to the marker while avoiding congestion. If
        // that throws AMapException, it tries Baidu navigation from the last known Latitude and
        // Longitude. If that fails as well, it calls AMapUtils.getLatestAMapApp.
        view.findViewById(R.id.content_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//用地图导航跳转
                NaviPara naviPara = new NaviPara();
                naviPara.setNaviStyle(NaviPara.DRIVING_AVOID_CONGESTION);
                naviPara.setTargetPoint(marker.getPosition());
                try {
                    AMapUtils.openAMapNavi(naviPara, getApplicationContext());
                } catch (AMapException e) {
                    try {
                        Log.v("123456", Latitude + "");
                        Log.v("123456", Longitude + "");
                        NaviParaOption naviParaOption=new NaviParaOption();
                        naviParaOption.startName("从这里开始");
                        naviParaOption.startPoint(new com.baidu.mapapi.model.LatLng(Latitude, Longitude));
                        naviParaOption.endName("到这里结束");
                        naviParaOption.endPoint(new com.baidu.mapapi.model.LatLng(marker.getPosition().latitude, marker.getPosition().longitude));
                        BaiduMapNavigation.openBaiduMapNavi(naviParaOption,MainActivity.this);
                    } catch (Exception e1) {
                        AMapUtils.getLatestAMapApp(getApplicationContext());
                    }
                }
            }
        });
        // A null title or snippet is shown as empty text.
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.Txt_title));
        if (title != null) {
            titleUi.setText(title);
        } else {
            titleUi.setText("");
        }
        String Content = marker.getSnippet();
        TextView snippetUi = ((TextView) view.findViewById(R.id.Txt_content));
        if (Content != null) {
            snippetUi.setText(Content);
        } else {
            snippetUi.setText("");
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix is used only when the map has registered a listener and the error code is 0; other
        // error codes are only logged.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);   // 显示系统小蓝点
                Latitude = aMapLocation.getLatitude();
                Longitude = aMapLocation.getLongitude();
                // Removes the "市" character from the city name, so "杭州市" becomes "杭州", and updates
                // the header on every successful fix.
                City = aMapLocation.getCity().replace("市", "");
                hear_title.setText(City);
                Address = aMapLocation.getDistrict() + aMapLocation.getRoad()
                        + aMapLocation.getPoiName();
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": "
                        + aMapLocation.getErrorInfo();
                Log.e("123456", errText);
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // A client is built and started only when none exists, so repeated calls from the map and
        // from onStart do not create duplicate clients; its fixes arrive in onLocationChanged.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //开始定位
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops and destroys the client and sets it to null, so the next activate starts over.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Shows the start dialog for one wash. Price has to be an integer string because it is parsed
     * and compared with user.getCurrency(). type is sent as WashType and payType as payType in the
     * start request. btn_ok passes type 0 for radio_kuai or 1 otherwise, and payType 4 with a
     * coupon or 3 without; a wash restored from washRecords passes its own wash type and payType
     * 0.
     */
    private void StartupDeviceDialog(final String title, final String Price,
                                     final int type, final int payType) {
        // Only one dialog is tracked in the dialog field, so any open one is closed first.
        if (dialog != null) {
            dialog.dismiss();
        }
        View view = getLayoutInflater().inflate(
                R.layout.dialog_starchar, null);
        if (type == 1) {
            TextView tv = (TextView) view.findViewById(R.id.item_tv_liucheng);
            tv.setText("去污 》冲洗 》泡沫 》人工擦拭 》冲洗 》风干");
        }
        ((TextView) view.findViewById(R.id.pay_yidou)).setText(Price);//支付逸豆
        ((TextView) view.findViewById(R.id.item_tv_zone)).setText(title);//wash_point_name
        view.findViewById(R.id.colsekIv).setOnClickListener(new View.OnClickListener() {//关闭按钮

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // These views are stored in fields because handler case 2 updates them once the server
        // answers the start request.
        item_text = (TextView) view.findViewById(R.id.item_text);//洗车时钟状态
        animationIV = (ImageView) view.findViewById(R.id.item_des);
        animationIV.setImageResource(R.drawable.animitom_list);
        animationDrawable = (AnimationDrawable) animationIV.getDrawable();
        lin = (LinearLayout) view.findViewById(R.id.item_ll_yibides);//你所需逸豆
        startKBtn = (Button) view.findViewById(R.id.startKBtn);//启动按钮

        // During a wash the animation runs and the price row is hidden. Otherwise the text warns
        // of a low balance, for example Price "30" against a balance of 25.
        if (washing) {
            animationDrawable.start();
            item_text.setText("正在洗您的爱车");
            lin.setVisibility(View.GONE);
        } else {
            animationDrawable.stop();
            if (Integer.parseInt(Price) > user.getCurrency()) {
                item_text.setText("逸豆不足");
            }
        }

        // A running wash (getStatus() true) keeps the start button disabled; otherwise it is
        // enabled only when Price is no greater than the balance, so a coupon wash with Price "0"
        // is enabled for any balance of zero or more.
        if (washRecords != null) {
            if (washRecords.getStatus()) {
                startKBtn.setEnabled(false);
            } else {
                if (Integer.parseInt(Price) <= user.getCurrency()) {
                    startKBtn.setEnabled(true);
                } else {
                    startKBtn.setEnabled(false);
                }

            }
        } else {
            if (Integer.parseInt(Price) <= user.getCurrency()) {
                startKBtn.setEnabled(true);
            } else {
                startKBtn.setEnabled(false);
            }
        }
        view.findViewById(R.id.startKBtn).setOnClickListener(new View.OnClickListener() {//启动按钮

            @Override
            public void onClick(View v) {
                CustomDialog.Builder builder = new CustomDialog.Builder(MainActivity.this);
                // Price "0" means the coupon pays, so the message mentions a coupon instead of an
                // amount.
                if (Price.equals("0")) {
                    builder.setMessage("确定启动" + title + "洗车点？本次服务将扣除一张洗车券");
                } else {
                    builder.setMessage("确定启动" + title + "洗车点？本次服务将扣除" + Price + "个逸豆");
                }
                builder.setTitle("提示");
                builder.setPositiveButton("启动", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Shows the loading dialog, then posts the start request on a worker
                        // thread. A parsed reply goes to handler as message 2; a parse exception
                        // sends message 3, and handler closes the loading dialog in both cases.
                        DialogFactory.showRequestDialog(MainActivity.this);
                        washing = false;
                        // The device number is copied before the thread starts, so later polls and
                        // the saved preference use the device this request started.
                        washDeviceNo = DeviceNo.getText().toString();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String data = NewOkhttp.getInstance().GetOkPostALL("http://203.0.113.10:8080/Service.svc/StartupDevice",
                                        ("{\"UserId\":" + user.getId() + ",\"WashPointId\":" + WashPointId.getText().toString() + ",\"DeviceNo\":\"" + washDeviceNo + "\",\"WashType\":" + type + ",\"payType\":" + payType + "}"));

                                try {
                                    RspResult rspResult = new Gson().fromJson(data, RspResult.class);
                                    Message message = new Message();
                                    message.obj = rspResult;
                                    message.what = 2;
                                    handler.sendMessage(message);
                                } catch (Exception e) {
                                    handler.sendEmptyMessage(3);
                                }
                            }
                        }).start();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create(!Price.equals("0"), title, Price).show();

            }

        });
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Main-thread handler for worker results: message 1 is a poll result, 2 is the reply to a
     * start request, 3 is a network failure, and 4 restores a wash found at startup.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1://定时循环获取信息
                    // No reply yet (null) or a still-running wash restarts the 30 s timer, so
                    // polling continues. Status false ends the wash: the saved device number is
                    // removed, the button and dialog are reset, the rating dialog opens, and
                    // washRecords is cleared so polling stops.
                    if (washRecords == null || washRecords.getStatus()) {
                        timeCount.start();
                    } else {
                        Log.v("123456", "完成洗车" + new Gson().toJson(washRecords));
                        SharedPreferenceTool.getInstance().removeObjectPre(MainActivity.this, "DeviceNo");
                        btn_ok.setEnabled(true);//洗车按钮
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        washing = false;
                        evaluate.showDialog(cityData, washRecords.getData(), new evaluateDialog.HttpCallBack() {
                            @Override
                            public void getHttpCallBack(RspResult rspResult) {

                                Toast.makeText(MainActivity.this, "感谢您的评论", Toast.LENGTH_LONG).show();
                                evaluate.dialogDismiss();
                            }
                        });//评论显示
                        washRecords = null;
                    }
                    break;
                case 2://获取到启动的反馈的时候
                    // washing follows the reply status. On success the dialog switches to its
                    // washing state, the device number is saved so a restarted app can find the
                    // wash again, a first status fetch runs, and polling starts; on failure the
                    // server's error text is shown.
                    RspResult rsp = (RspResult) msg.obj;
                    DialogFactory.mDialog.dismiss();//关闭显示的loding
                    washing = rsp.getStatus();
                    if (rsp.getStatus()) {
                        startKBtn.setEnabled(false);
                        item_text.setText("正在洗您的爱车");
                        lin.findViewById(R.id.item_ll_yibides).setVisibility(View.GONE);
                        animationDrawable.start();
                        SharedPreferenceTool.getInstance().SaveShare(MainActivity.this, "DeviceNo", "DeviceNo", washDeviceNo);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String data = NewOkhttp.getInstance().GetOkPost("http://203.0.113.10:8080/Service.svc/IsWashing", ("{\"devno\":\"" + washDeviceNo + "\",\"UserId\":" + user.getId() + "}"));
                                try {
                                    washRecords = new Gson().fromJson(data, WashRecords.class);
                                } catch (Exception e) {

                                }
                            }
                        }).start();
                        timeCount.start();// 开始计时
                    } else {
                        DialogFactory.ShowAlertDialog(MainActivity.this, "提示", rsp.getErrMsg());
                    }
                    break;
                case 3:
                    Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                    DialogFactory.mDialog.dismiss();
                    break;
                case 4:
                    // Rebuilds the screen for the wash in progress: a marker from its latitude and
                    // longitude strings, the panel fields, the camera at zoom 15, and the start
                    // dialog with washing already true so the animation runs.
                    aMap.addMarker(new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(washRecords.getData().getLatitude()), Double.parseDouble(washRecords.getData().getLongitude())))
                            .title(washRecords.getData().getName())
                            .snippet(washRecords.getData().getAddress())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.mapdpi))
                            .draggable(true)).showInfoWindow();
                    wash_point_name.setText(washRecords.getData().getName());
                    WashPointId.setText(String.valueOf(washRecords.getData().getWashId()));
                    DeviceNo.setText(washRecords.getData().getMachineCode());

                    // When getWashType() is 3 the amount shows 0 and the coupon box is checked;
                    // any other type shows the record's wash price.
                    if (washRecords.getData().getWashType() == 3) {
                        yidoujine.setText("0");
                        my_coupons.setChecked(true);
                    } else {
                        yidoujine.setText(washRecords.getData().getWashPrice());
                    }
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(Double.parseDouble(washRecords.getData().getLatitude()), Double.parseDouble(washRecords.getData().getLongitude())), 15));
                    aMap.invalidate();
                    washing = true;
                    StartupDeviceDialog(washRecords.getData().getName(),
                            washRecords.getData().getWashPrice(), washRecords.getData().getWashType(), 0);
                    timeCount.start();// 开始计时
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, and it does
            // nothing here.
            return false;
        }
    });

    /**
     * Status poller. Each finish runs one IsWashing request and then sends message 1, and handler
     * decides whether to start the next 30 s cycle.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String data = NewOkhttp.getInstance().GetOkPost("http://203.0.113.10:8080/Service.svc/IsWashing", ("{\"devno\":\"" + washDeviceNo + "\",\"UserId\":" + user.getId() + "}"));
                    try {
                        WashRecords polled = new Gson().fromJson(data, WashRecords.class);
                        // A failed or empty reply keeps the previous washRecords, so one network
                        // error does not end the wash.
                        if (polled != null) {
                            washRecords = polled;
                        }
                    } catch (Exception e) {
                    }
                    handler.sendEmptyMessage(1);
                }
            }).start();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
        }
    }

    /**
     * Back must be pressed twice within 2000 ms to exit. exitTime starts at 0, so the first press
     * always shows the toast; the second sends the home intent and kills the process. Other keys
     * are passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {

        // Each case handles one view id set up in init, showDialog or StartupDeviceDialog.
        switch (v.getId()) {
            // Request code 10 brings the returned user back to onActivityResult whether the user
            // center or the login screen opens.
            case R.id.fan:
                if (user.getId() > 0) {
                    Intent intent = new Intent(this, UserCenterActivity.class);
                    startActivityForResult(intent, 10);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 10);
                }
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.hear_title_linear:
                // The city and list screens both use request code 1 and get the current city,
                // coordinates and address.
                Intent it = new Intent(MainActivity.this, CitySearcherActivity.class);
                it.putExtra("City", City);
                it.putExtra("Latitude", Latitude);
                it.putExtra("Longitude", Longitude);
                it.putExtra("Address", Address);
                startActivityForResult(it, 1);

                break;
            case R.id.liebiao:
                Intent intent = new Intent(this, WashPointActivity.class);
                intent.putExtra("City", City);
                intent.putExtra("Latitude", Latitude);
                intent.putExtra("Longitude", Longitude);
                intent.putExtra("Address", Address);
                startActivityForResult(intent, 1);
                break;
            case R.id.kuai:
                // Switches to radio_kuai, allows coupons again and shows Price.
                radio_kuai.setChecked(true);
                radio_jing.setChecked(false);
                my_coupons.setEnabled(true);
                yidoujine.setText(Price);
                break;

            case R.id.jing:
                // Switches to radio_jing, which does not accept coupons, so the box is unchecked
                // and disabled and Prices is shown.
                radio_kuai.setChecked(false);
                radio_jing.setChecked(true);
                my_coupons.setEnabled(false);
                my_coupons.setChecked(false);
                yidoujine.setText(Prices);
                break;

            case R.id.recharge:
                if (user.getId() > 0) {
                    Intent in = new Intent(MainActivity.this, ShopDActivity.class);
                    // Passes the amount currently shown, which is 0 when a coupon is checked.
                    in.putExtra("Price", yidoujine.getText().toString());
                    startActivity(in);
                } else {
                    Intent in = new Intent(this, LoginActivity.class);
                    startActivityForResult(in, 10);
                    overridePendingTransition(R.anim.slide_left_in,
                            R.anim.slide_right_out);
                }
                break;

            case R.id.lin_my_coupons:
                if (radio_jing.isChecked()) {
                    DialogFactory.ShowAlertDialog(this, "提示", "洗车券不可用精洗");
                } else {
                    my_coupons.setChecked(my_coupons.isClickable() ? false : true);
                }
                break;
            case R.id.myxichequan:
                // The coupon box is enabled only while radio_kuai is selected; otherwise an alert
                // explains that coupons do not apply.
                if (my_coupons.isEnabled()) {
                    my_coupons.setChecked(my_coupons.isChecked() ? false : true);
                } else {
                    DialogFactory.ShowAlertDialog(this, "提示", "洗车券不可用于精洗");
                }

                break;
            case R.id.lin_xia:
                // Collapses the selection panel and shows the expand bar; lin_shang reverses this.
                lin_xia.setVisibility(View.GONE);
                wash_reader_kui.setVisibility(View.GONE);
                lin_shang.setVisibility(View.VISIBLE);
                break;
            case R.id.lin_shang:
                lin_shang.setVisibility(View.GONE);
                lin_xia.setVisibility(View.VISIBLE);
                wash_reader_kui.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_ok:
                // Login comes first, then a selected point. A wash reported at startup with
                // getErrCode() 1 reopens its own dialog with payType 0; otherwise the request
                // comes from the current choice, for example radio_kuai with a coupon gives type
                // 0, payType 4 and an amount of "0".
                if(user.getId()>0){
                    if(TextUtils.isEmpty(WashPointId.getText().toString())||TextUtils.isEmpty(DeviceNo.getText().toString())){
                        DialogFactory.ShowAlertDialog(this, "提示", "请选择洗车点");
                        return ;
                    }
                    if(dialog!=null){
                        dialog.dismiss();
                    }
                    if(washRecords!=null){
                        if(washRecords.getErrCode()==1){
                            StartupDeviceDialog(washRecords.getData().getName(),
                                    washRecords.getData().getWashPrice(), washRecords.getData().getWashType(), 0);
                        }else{
                            int type = !(radio_kuai.isChecked())?1:0;
                            int payType=my_coupons.isChecked() ? 4 : 3;
                            StartupDeviceDialog(wash_point_name.getText().toString(),
                                    yidoujine.getText().toString(), type, payType);
                        }
                    }else{
                        int type = !(radio_kuai.isChecked())?1:0;
                        int payType=my_coupons.isChecked() ? 4 : 3;
                        StartupDeviceDialog(wash_point_name.getText().toString(),
                                yidoujine.getText().toString(), type, payType);
                    }
                }else{
                    startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), 10);
                    overridePendingTransition(R.anim.slide_left_in,
                            R.anim.slide_right_out);
                }

                break;
            case R.id.image_buy:
                // Closes the purchase prompt before opening the shop or, for a guest, the login
                // screen.
                if(dialog!=null){
                    dialog.dismiss();
                }
                if (user.getId() > 0) {
                    startActivity(new Intent(this, ShopYActivity.class));
                } else {
                    Intent in = new Intent(this, LoginActivity.class);
                    startActivityForResult(in, 10);
                    overridePendingTransition(R.anim.slide_left_in,
                            R.anim.slide_right_out);
                }

                break;
        }
    }

    /**
     * 生命周期的重写
     */
    @Override
    protected void onResume() {
        // Map lifecycle calls are forwarded to the MapView, which needs them alongside the
        // activity's own.
        super.onResume();

        mapView.onResume();
    }

    /**
     * 生命周期
     */
    @Override
    protected void onPause() {
        // Stops polling and positioning while the screen is hidden; onStart restarts both.
        super.onPause();

        mapView.onPause();
        timeCount.cancel();
        deactivate();

    }

    /**
     * Lets the MapView keep its own state for the onCreate call that follows.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mapView.onDestroy();
    }

    /**
     * 检查版本
     */
    class checkNewestVersionAsyncTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Returns 1 when the server version is newer and getForce() is non-zero, 0 when it is
         * newer but not forced, and 3 otherwise, including any parse or null error. With verCode
         * 5, a server code of 6 with force 1 gives 1, with force 0 gives 0, and a server code of 5
         * gives 3.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            String data = NewOkhttp.getInstance().GetOkPost("http://203.0.113.10:8080/Service.svc/CheckVersion", "{}");

            try {
                appUpdate = new Gson().fromJson(data, AppUpdate.class);
                Log.i("verCode", appUpdate.getVerCode() + "!!!123");
                Log.i("verCode", verCode + "=========" + appUpdate.getForce());
                if (appUpdate.getVerCode() > verCode && appUpdate.getForce() != 0) {
                    return 1;   //发现新版本
                } else if (appUpdate.getVerCode() > verCode) {
                    return 0;  //提示更新
                }
            } catch (Exception e) {
                return 3;   //不要更新
            }
            return 3;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Results 1 and 0 open the two different UpdateManger dialogs, and each calls initGPS
            // from its callback; result 3 calls initGPS directly.
            if (result == 1) {
                updateManger = new UpdateManger(MainActivity.this,
                        appUpdate.getDownUrl());
                updateManger.showNoticeDialog(String.valueOf(appUpdate.getVerName()), new UpdateManger.HttpCallBack() {
                    @Override
                    public void getHttpCallBack() {
                        initGPS();
                    }
                });
            } else {
                if (result == 0) {
                    updateManger = new UpdateManger(MainActivity.this,
                            appUpdate.getDownUrl());
                    updateManger.showDialog(String.valueOf(appUpdate.getVerName()), new UpdateManger.HttpCallBack() {
                        @Override
                        public void getHttpCallBack() {
                            initGPS();
                        }
                    });
                } else if (result == 3) {
                    Log.i("result", "最新版");
                    initGPS();
                }
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
