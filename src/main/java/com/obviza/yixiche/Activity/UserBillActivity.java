/*
 * Shows a paged list of the user's bill records in a pull-to-refresh list that also loads more
 * rows on scroll. The "result" extra selects one of two endpoints and titles. PullToLoadView
 * drives paging through its callback, which shares currpage, isLoading and isHasLoadedAll with
 * GetData. GetData posts on a worker thread and reports back to handler: 1 carries records to
 * append, 2 means a false status or unparseable data, and 3 means a network error. If nothing has
 * loaded, handler hides the list and shows fragmentList[0] for case 2 or fragmentList[1] for case
 * 3 in the frmament container.
 */
package com.obviza.yixiche.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;
import com.obviza.yixiche.Entity.BillRecord;
import com.obviza.yixiche.Entity.Response.BillData;
import com.obviza.yixiche.Frament.EmtyFrament;
import com.obviza.yixiche.Frament.ErrorFrament;
import com.obviza.yixiche.R;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.Utils.SharedPreferenceTool;
import com.obviza.yixiche.adapter.UserBillAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserBillActivity extends FragmentActivity  {

ImageView userimgInfo;
    /**
     * Read from the "userinfo" preferences in onCreate and sent with every page request.
     */
    int UserId = 0;
    TextView usertitleInfo;
    PullToLoadView mPullToLoadView;
    LinearLayout frmament;
    RecyclerView mRecyclerView;
    List<BillRecord> billRecord = new ArrayList<>();
    UserBillAdapter  adapter = null;
    /**
     * One-based page number. Refresh resets it to 1, and each load-more increments it before the
     * request.
     */
    private int currpage = 1;
    private boolean isLoading = false;
    /**
     * Once true, hasLoadedAllItems reports the end and no further pages are requested until a
     * refresh clears it.
     */
    private boolean isHasLoadedAll = false;
    /**
     * The order matters: index 0 is shown for an empty or failed-status result and index 1 for a
     * network error.
     */
    List<Fragment> fragmentList = null;
    String  stringurl ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaddress);
        boolean result = this.getIntent().getBooleanExtra("result", false);
        // A true extra selects yesterday's earnings endpoint and the title "昨日收益"; false selects
        // the full bill list and "账单记录".
        stringurl =  result ? "http://203.0.113.10:8080/Service.svc/GetUserYesterdayBill" : "http://203.0.113.10:8080/Service.svc/GetUserBill";
        UserId = SharedPreferenceTool.getInstance().GetSaveShareInt(this,"userinfo","UserId");
        if (result)
        {
            ((TextView) findViewById(R.id.hear_title)).setText("昨日收益");
        }
        else
        {
            ((TextView) findViewById(R.id.hear_title)).setText("账单记录");
        }
        findViewById(R.id.hear_right).setVisibility(View.GONE);
        findViewById(R.id.fan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBillActivity.this.finish();
            }
        });
        // Filled before init, because init starts the first load and its handler may call
        // setDefaultFragment.
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new EmtyFrament());
        fragmentList.add(new ErrorFrament());
        init();
    }
    private void init()
    {
        usertitleInfo =(TextView)findViewById(R.id.usertitleInfo);
        userimgInfo =(ImageView) findViewById(R.id.userimgInfo);
        frmament = (LinearLayout)findViewById(R.id.frmament);
        mPullToLoadView = (PullToLoadView) findViewById(R.id.pullToLoadView);
        mPullToLoadView.setColorSchemeResources(R.color.btn, R.color.btn, R.color.btn, R.color.btn);

        mRecyclerView = mPullToLoadView.getRecyclerView();
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(manager);
        // The adapter shares the billRecord list, so handler changes that list directly and then
        // notifies the adapter.
        adapter = new UserBillAdapter(this,billRecord);
        mRecyclerView.setAdapter(adapter);
        mPullToLoadView.isLoadMoreEnabled(true);
        Upload();
    }
    private void Upload() {
        mPullToLoadView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // The page is incremented before the request. After page 1, the next scroll asks
                // for page 2; a failed request does not roll the number back.
                currpage++;
                GetData();
            }

            @Override
            public void onRefresh() {
                // Clearing the list and the end flag lets a refresh start paging over from page 1.
                currpage = 1;
                billRecord.clear();
                adapter.notifyDataSetChanged();
                isHasLoadedAll = false;
                GetData();
            }

            @Override
            public boolean isLoading() {
                Log.v("123456","main isLoading:" + isLoading);
                return isLoading;
            }

            @Override
            public boolean hasLoadedAllItems()
            {
                return isHasLoadedAll;
            }
        });
        // Called after the callback is registered; the callback then drives the initial load.
        mPullToLoadView.initLoad();
    }
    private void  GetData()
    {
        // Set before the thread starts so the isLoading callback reports a request in flight.
        // Every handler outcome resets it.
        isLoading = true;
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                // The body is built by concatenation; page 2 for user 15 gives
                // {"currpage":2,"UserId":15}.
                String data =  NewOkhttp.getInstance().GetOkPost(stringurl, "{\"currpage\":" + currpage + ",\"UserId\":" + UserId + "}");

                // The literal "error" marks a transport failure and leads to message 3. Any other
                // reply is parsed.
                if (!data.equals("error")) {
                    try {
                        BillData  userBillData = new Gson().fromJson(data, BillData.class);
                        // A false status is treated like the end of the data (message 2), not as
                        // an error.
                        if (userBillData.getStatus()) {
                            handler.sendMessage(handler.obtainMessage(1, userBillData.getData()));
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(2);
                    }
                }
                else
                {
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();
    }
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what)
            {
                case 1:
                    // msg.obj holds one page of records, which are appended to the rows already
                    // shown.
                    billRecord.addAll((List<BillRecord>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    // Paging ends, but the empty placeholder replaces the list only when no rows
                    // exist, so earlier pages stay visible.
                    isHasLoadedAll = true;
                    if(  adapter==null ||   adapter.getItemCount()<=0  )
                    {
                        mPullToLoadView.setVisibility(View.GONE);
                        frmament.setVisibility(View.VISIBLE);
                        setDefaultFragment(0);
                    }
                    break;
                case 3:

                    // The toast appears on every network failure, even when rows are already
                    // shown.
                    Toast.makeText(UserBillActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                    isHasLoadedAll = true;
                    if(  adapter==null ||   adapter.getItemCount()<=0  )
                    {
                        mPullToLoadView.setVisibility(View.GONE);
                        frmament.setVisibility(View.VISIBLE);
                        setDefaultFragment(1);
                    }
                    break;
            }
            // Runs for every message, so the spinner always stops and another load can begin.
            isLoading = false;
            mPullToLoadView.setComplete();

            return false;
        }
    });
    // 默认的Fragment
    public void setDefaultFragment(int tabIndex) {
        // 获得Fragment管理器
        FragmentManager fm = getSupportFragmentManager();
        // 开启一个事务
        // 用于对Fragment执行操作的事务
        FragmentTransaction transaction = fm.beginTransaction();
        // 向容器中替换Fragment
        transaction.replace(R.id.frmament,fragmentList.get(tabIndex));
        // 提交事务
        transaction.commitAllowingStateLoss();
    }
}
