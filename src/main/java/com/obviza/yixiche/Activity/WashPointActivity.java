/*
 * Lists wash points for the city passed in the intent, paged, with pull-to-refresh, load-more and
 * a name search, and returns the tapped point to the caller. Refresh, load-more and each search
 * edit call GetData. GetData starts a worker thread that posts the request and reports to handler
 * as what 1 (rows), 2 (status false or empty reply) or 3 (unparseable reply). Each request is
 * tagged with the search counter, so handler drops replies to an older refresh or search. The
 * list, adapter and views are static so pointsHandler can replace the rows from other classes.
 */
package com.obviza.yixiche.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;
import com.obviza.yixiche.Entity.Request.Request_WashPoint;
import com.obviza.yixiche.Entity.Response.WashData;
import com.obviza.yixiche.Entity.WashPoint;
import com.obviza.yixiche.Frament.EmtyFrament;
import com.obviza.yixiche.Frament.ErrorWashPointFrament;
import com.obviza.yixiche.R;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.adapter.WashPointAdapter;

import java.util.ArrayList;
import java.util.List;

/**********************************
 **                              **
 *******    所属区域洗车点界面    *******
 **                              **
 **********************************/

public class WashPointActivity extends FragmentActivity {
    /**
     * These fields are static so the static pointsHandler can reach them. Each onCreate reassigns them
     * to the newest instance's views.
     */
    static WashPointAdapter adapter=null;
    static LinearLayout frmament;
    static PullToLoadView mPullToLoadView;
    RecyclerView mRecyclerView;
    EditText my_coupons_edite_search;
    /**
     * City and Address come from the intent extras; City titles the screen, goes into each request
     * and is returned with the picked point.
     */
    String City;
    String Address;
    /** The last reply, from this screen's load or the error view's retry; an item tap returns it. */
    public static WashData userWashData;
    /**
     * The list is shared with the adapter and, being static, keeps its rows across instances until
     * a refresh, a search or the error view's retry clears it.
     */
    static List<WashPoint> userWashPoints=new ArrayList<>();
    private boolean isLoading=false;
    private boolean isHasLoadedAll=false;
    RelativeLayout wash_search;
    /**
     * Page to request; refresh and search set it to 1, and load-more raises it by one.
     */
    int currpage=1;
    /** Raised by each refresh and each edit of the search; a reply to an earlier one is dropped. */
    int search=0;
    /**
     * Search text sent as the name filter; it stays empty until the user edits the search box.
     */
    String Name="";
    double Longitude;
    /**
     * Both default to 0 when the intent lacks the extra, and both are sent with every request.
     */
    double Latitude;
    /**
     * Index 0 is shown when a load ends with no rows, and index 1 after a reply that could not be
     * parsed.
     */
    List<Fragment> fragmentList=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_washlist);
        Intent intent=getIntent();
        City=intent.getStringExtra("City");
        Address=intent.getStringExtra("Address");
        Latitude=intent.getDoubleExtra("Latitude",0);
        Longitude=intent.getDoubleExtra("Longitude",0);
        ((TextView) findViewById(R.id.hear_title)).setText(City);
        findViewById(R.id.hear_right).setVisibility(View.GONE);
        findViewById(R.id.fan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fragmentList=new ArrayList<>();
        fragmentList.add(new EmtyFrament());
        fragmentList.add(new ErrorWashPointFrament());
        ((TextView) findViewById(R.id.wash_address)).setText(Address);
        wash_search=(RelativeLayout)findViewById(R.id.wash_search);
        frmament=(LinearLayout)findViewById(R.id.frmament);
        mPullToLoadView = (PullToLoadView) findViewById(R.id.pullToLoadView);
        mPullToLoadView.setColorSchemeResources(R.color.btn, R.color.btn, R.color.btn, R.color.btn);
        mRecyclerView = mPullToLoadView.getRecyclerView();
        LinearLayoutManager manager=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // Each new instance replaces the static adapter, so pointsHandler updates the newest
        // screen's list.
        adapter=new WashPointAdapter(this,userWashPoints);
        adapter.setOnItemClickListener(new WashPointAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // The result bundle carries the last reply, the tapped point and the city; result
                // code 1 is RESULT_FIRST_USER, not RESULT_OK, so the caller must test for 1.
                Intent resultIntent=new Intent();
                Bundle bundle=new Bundle();
                bundle.putSerializable("listpoint",userWashData);
                // i indexes the shared static list, which holds the rows the adapter shows.
                bundle.putSerializable("point",userWashPoints.get(i));
                bundle.putString("City",City);
                resultIntent.putExtras(bundle);
                WashPointActivity.this.setResult(1,resultIntent);
                WashPointActivity.this.finish();
            }
        });
        mRecyclerView.setAdapter(adapter);
        mPullToLoadView.isLoadMoreEnabled(true);

        my_coupons_edite_search=(EditText)findViewById(R.id.my_coupons_edite_search);
        my_coupons_edite_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit restarts the search from page 1 with the full current text, as a
                // refresh does.
                Name=my_coupons_edite_search.getText().toString();
                currpage=1;
                // Raising the counter makes any reply still on its way for the previous text
                // stale.
                search++;
                isHasLoadedAll=false;
                isLoading=true;
                userWashPoints.clear();
                adapter.notifyDataSetChanged();
                // GetData is called straight away, so typing three letters starts three requests,
                // and only the last one's reply passes the counter check.
                GetData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Upload();
    }
    private void Upload() {
        mPullToLoadView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Load-more keeps the search counter, so its reply is accepted as part of the
                // current search.
                currpage++;
                GetData();
            }
            @Override
            public void onRefresh() {
                currpage=1;
                // Refresh raises the counter, which drops replies to an earlier refresh or search.
                search++;
                userWashPoints.clear();
                adapter.notifyDataSetChanged();
                isHasLoadedAll = false;
                GetData();
            }
            @Override
            public boolean isLoading() {
                Log.v("123456","main isLoading:"+isLoading);
                return isLoading;
            }
            @Override
            public boolean hasLoadedAllItems() {
                return isHasLoadedAll;
            }
        });
        mPullToLoadView.initLoad();
    }
    private void GetData(){
        isLoading=true;
        // Only the counter is captured now; Name, currpage and City are read when the thread runs.
        final int asked=search;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request_WashPoint washPoint=new Request_WashPoint();
                washPoint.setName(Name);
                washPoint.setCurrpage(currpage);
                washPoint.setCity(City);
                washPoint.setLatitude(Latitude);
                washPoint.setLongitude(Longitude);
                Gson gson=new Gson();
                String json=gson.toJson(washPoint);
                String data=NewOkhttp.getInstance().GetOkPost("http://203.0.113.10:8080/Service.svc/GetWashPointByLocation", json);
                // An empty or null reply is treated like status false, as what 2, not as a network
                // error.
                if(!TextUtils.isEmpty(data)){
                    try {
                        WashData washData=new Gson().fromJson(data,WashData.class);
                        if(washData.getStatus()){
                            // arg1 carries the counter value this request was made under.
                            handler.sendMessage(handler.obtainMessage(1,asked,0,washData));
                        }
                        else{
                            handler.sendMessage(handler.obtainMessage(2,asked,0));
                        }
                    }catch (Exception e){
                        handler.sendMessage(handler.obtainMessage(3,asked,0));
                    }
                }else{
                    handler.sendMessage(handler.obtainMessage(2,asked,0));
                }
            }
        }).start();
    }
    /**
     * Public entry for other classes: a message with what 1 must carry a List<WashPoint> in obj,
     * which replaces the list's rows and is shown. It binds to the looper of the thread that first
     * loads this class.
     */
    public static Handler pointsHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                // The rows passed in replace the whole list rather than being appended.
                case 1:userWashPoints.clear();
                    userWashPoints.addAll((List<WashPoint>) msg.obj);
                    // When the new list is empty, neither the adapter nor the views are updated
                    // here.
                    if(adapter!=null&&adapter.getItemCount()>0){
                        mPullToLoadView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                        frmament.setVisibility(View.GONE);
                    }
                    break;
            }
            return false;
        }
    });
	Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A reply for an older counter is dropped; for example, a request made at 3 whose
            // reply arrives after an edit raised the counter to 4.
            if(msg.arg1!=search){
                return false;
            }
            // setComplete runs for current replies only; stale ones leave the pull view as it is.
            mPullToLoadView.setComplete();
            switch (msg.what){
                case 1:
                    isLoading=false;
                    userWashData=(WashData)msg.obj;
                    // Each page is appended, while userWashData keeps only the newest page's
                    // reply.
                    userWashPoints.addAll(userWashData.getData());
                    adapter.notifyDataSetChanged();
                    if(adapter!=null&&adapter.getItemCount()>0){
                        mPullToLoadView.setVisibility(View.VISIBLE);
                        frmament.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    // Status false or an empty reply ends paging until the next refresh or search
                    // clears the flag.
                    isHasLoadedAll=true;
                    // The empty fragment replaces the list only when no rows are shown, so earlier
                    // pages stay visible.
                    if(adapter==null||adapter.getItemCount()<=0){
                        mPullToLoadView.setVisibility(View.GONE);
                        frmament.setVisibility(View.VISIBLE);
                        setDefaultFragment(0);
                    }
                    break;
                case 3:
                    Toast.makeText(WashPointActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                    // The toast always appears; the error fragment replaces the list only when no
                    // rows are shown.
                    if(adapter==null||adapter.getItemCount()<=0){
                        mPullToLoadView.setVisibility(View.GONE);
                        frmament.setVisibility(View.VISIBLE);
                        setDefaultFragment(1);
                    }
                    break;
            }
            return false;
        }
    });
    /**
     * 默认Fragment选项
     */

    public void setDefaultFragment(int index)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frmament,fragmentList.get(index));
        // commitAllowingStateLoss lets the swap go through when a reply arrives after the state
        // has been saved, where commit would throw.
        transaction.commitAllowingStateLoss();
    }
}
