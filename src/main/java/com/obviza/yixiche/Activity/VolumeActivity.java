/*
 * Shows the user's coupons as a paged list with pull-to-refresh and load-more, and falls back to a
 * fragment when nothing can be listed. onCreate reads the user id and IsExistsBuy from shared
 * preferences and builds the two fallback fragments. init then sets up the list, and Upload
 * registers the pull callback. Each refresh or load-more starts a worker thread running GetData,
 * which posts the page request and reports to handler as what 1 (rows), 2 (status false) or 3
 * (failed request). The handler runs on the main thread and appends rows, marks the end of data,
 * or swaps an empty list for a fragment.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;
import com.obviza.yixiche.Entity.Coupons;
import com.obviza.yixiche.Entity.Request.CouponsData;
import com.obviza.yixiche.Frament.ErrorFrament;
import com.obviza.yixiche.Frament.VolumeFrament;
import com.obviza.yixiche.R;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.Utils.SharedPreferenceTool;
import com.obviza.yixiche.adapter.VolumeAdapter;

import java.util.ArrayList;
import java.util.List;

/*********************************
 **                             **
 *******    我的优惠券界面    *******
 **                             **
 *********************************/

public class VolumeActivity extends FragmentActivity {

    int UserId=0;
    VolumeAdapter adapter=null;
    LinearLayout frmament;
    ImageView navigation;
    /**
     * Read in onCreate; init shows the navigation image only when this value is zero or less, and
     * tapping that image opens ShopYActivity and closes this screen.
     */
    int IsExistsBuy;
    /**
     * The adapter is built on this same list. GetData hands each page's rows to the handler, which
     * appends them and calls notifyDataSetChanged on the UI thread.
     */
    List<Coupons> couponsList=new ArrayList<>();
    PullToLoadView mPullToLoadView;
    RecyclerView mRecyclerView;
    CouponsData couponsData;
    /**
     * Page to request next: it starts at 1, goes back to 1 on refresh and rises by one before each
     * load-more, and the worker thread reads it when GetData builds the body.
     */
    private int currpage=1;
    /**
     * Reported to the pull view through isLoading(); it is set before each fetch starts and
     * cleared by the handler after every reply, whatever its outcome.
     */
    private boolean isLoading=false;
    /**
     * Set when the server answers with status false, cleared on refresh, and returned through
     * hasLoadedAllItems().
     */
    private boolean isHasLoadedAll = false;
    /**
     * Index 0 is shown when a load ends with status false and nothing listed, and index 1 after a
     * failed request; setDefaultFragment picks by index.
     */
    List<Fragment> fragmentList=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listvolume);
        UserId = SharedPreferenceTool.getInstance().GetSaveShareInt(this,"userinfo","UserId");
        ((TextView)findViewById(R.id.hear_title)).setText("我的优惠券");
        ((TextView)findViewById(R.id.hear_right)).setText("使用规则");
        findViewById(R.id.fan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.hear_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("data","H5/quan.html");
                intent.putExtra("title","使用规则");
                intent.setClass(VolumeActivity.this,WebActivity.class);
                startActivity(intent);
            }
        });
        IsExistsBuy = SharedPreferenceTool.getInstance().GetSaveShareInt(this, "userinfo", "IsExistsBuy");
        fragmentList=new ArrayList<>();
        fragmentList.add(new VolumeFrament());
        fragmentList.add(new ErrorFrament());
        init();
    }
    private void init() {
        frmament=(LinearLayout)findViewById(R.id.frmament);
        navigation=(ImageView) findViewById(R.id.navigation);
        navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VolumeActivity.this,ShopYActivity.class));
                finish();
            }
        });
        if(IsExistsBuy<=0){
            navigation.setVisibility(View.VISIBLE);
        }else{
            navigation.setVisibility(View.GONE);
        }
        mPullToLoadView = (PullToLoadView) findViewById(R.id.pullToLoadView);
        mPullToLoadView.setColorSchemeResources(R.color.btn, R.color.btn, R.color.btn, R.color.btn);
        mRecyclerView = mPullToLoadView.getRecyclerView();
        LinearLayoutManager manager=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        adapter=new VolumeAdapter(this,couponsList);
        mRecyclerView.setAdapter(adapter);
        mPullToLoadView.isLoadMoreEnabled(true);
        Upload();
    }
    private void Upload() {
        mPullToLoadView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // The page is raised before the fetch, so after page 1 has loaded, the next
                // load-more asks for page 2.
                currpage ++;
                isLoading=true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GetData();
                    }
                }).start();
            }
            @Override
            public void onRefresh() {
                currpage=1;
                // Old rows are cleared and the adapter is told before the fetch, so page 1 is not
                // appended below them.
                couponsList.clear();
                adapter.notifyDataSetChanged();
                isLoading=true;
                isHasLoadedAll=false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GetData();
                    }
                }).start();
            }
            @Override
            public boolean isLoading() {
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
        // The body is built by concatenation; for example, page 2 for user 15 gives
        // {"currpage":2,"UserId":15}.
        String data="{\"currpage\":"+currpage+",\"UserId\":"+UserId+"}";
        String reply = NewOkhttp.getInstance().GetOkPost("http://203.0.113.10:8080/Service.svc/GetUserCoupons", data);
        // A reply equal to error is treated as a failed request; it and a reply Gson cannot parse
        // both become what 3.
        if(!reply.equals("error")){
            try {
                Gson gson=new Gson();
                couponsData=gson.fromJson(reply,CouponsData.class);
                // Status false is read as the end of the data and sent as what 2 with no rows.
                if(couponsData.getStatus()){
                    handler.sendMessage(handler.obtainMessage(1,couponsData.getData()));
                }
                else{
                    handler.sendEmptyMessage(2);
                }
            }catch (Exception e){
                handler.sendEmptyMessage(3);
            }
        }else{
            handler.sendEmptyMessage(3);
        }
    }
    /**
     * Created with the activity on the main thread, so messages posted by the worker threads are
     * handled there.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // obj holds the page's rows from CouponsData.getData(); they are appended
                    // after those already shown.
                    couponsList.addAll((List<Coupons>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    isHasLoadedAll=true;
                    // The fallback replaces the list only when no rows are shown; with earlier
                    // pages loaded, the rows stay visible.
                    if(adapter==null||adapter.getItemCount()<=0){
                        mPullToLoadView.setVisibility(View.GONE);
                        frmament.setVisibility(View.VISIBLE);
                        setDefaultFragment(0);
                    }
                    break;
                case 3:
                    Toast.makeText(VolumeActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                    // As in case 2, the error fragment replaces the list only when no rows are
                    // shown; otherwise only the toast appears.
                    if(adapter==null||adapter.getItemCount()<=0){
                        mPullToLoadView.setVisibility(View.GONE);
                        frmament.setVisibility(View.VISIBLE);
                        setDefaultFragment(1);
                    }
                    break;
            }
            // Runs after every case, so the loading flag is cleared and setComplete is called
            // whatever the reply was.
            isLoading = false;
            mPullToLoadView.setComplete();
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
        // commitAllowingStateLoss lets the swap go through even when the reply arrives after the
        // activity's state has been saved, where commit would throw.
        transaction.commitAllowingStateLoss();
    }

}
