/*
 * Shows the user's YidouHistory records in a paged pull-to-refresh list fed by a web service. The
 * launching intent's "result" extra picks the header title and an endpoint string. Upload wires
 * the pull callbacks. GetData marks loading and fetches the current page on a new thread, then
 * hands the outcome to handler on the main thread by what code: 1 appends records, 2 means no data
 * (status false or an unparsable reply), and 3 means a network failure, shown with a toast. On a 2
 * or 3 with nothing listed, the list is replaced by the empty or error fragment.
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
import com.obviza.yixiche.Entity.Response.YidouData;
import com.obviza.yixiche.Entity.YidouHistory;
import com.obviza.yixiche.Frament.EmtyFrament;
import com.obviza.yixiche.Frament.ErrorFrament;
import com.obviza.yixiche.R;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.Utils.SharedPreferenceTool;
import com.obviza.yixiche.adapter.YidouAdpter;

import java.util.ArrayList;
import java.util.List;

public class YidouActivity extends FragmentActivity {
    String stringurl;
    int UserId = 0;
    PullToLoadView mPullToLoadView;
    RecyclerView mRecyclerView;
    List<YidouHistory> historyList = new ArrayList<>();
    YidouAdpter adapter = null;
    /**
     * 1-based page sent with each request; reset by onRefresh and raised by onLoadMore.
     */
    private int currpage = 1;
    private boolean isLoading = false;
    /**
     * Becomes true only on code 2 or 3, which stops further load-more calls until the next refresh
     * clears it.
     */
    private boolean isHasLoadedAll = false;
    TextView usertitleInfo;
    ImageView userimgInfo;
    /**
     * Index 0 is the empty-state fragment and index 1 the error fragment, matching the indexes
     * passed to setDefaultFragment.
     */
    List<Fragment> fragmentList = null;
    LinearLayout frmament;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yidouhistory);
        // Defaults to false when the extra is absent, which selects the second address and the
        // second title below.
        boolean result = getIntent().getBooleanExtra("result", false);
        stringurl = result ? "http://203.0.113.10:8080/Service.svc/GetUserYcurrencyInfo" : "http://203.0.113.10:8080/Service.svc/GetUserBill";
        UserId = SharedPreferenceTool.getInstance().GetSaveShareInt(YidouActivity.this, "userinfo", "UserId");
        if (result) {
            ((TextView) findViewById(R.id.hear_title)).setText("昨日收益");
        } else {
            ((TextView) findViewById(R.id.hear_title)).setText("逸豆明细");
        }
        findViewById(R.id.hear_right).setVisibility(View.GONE);
        findViewById(R.id.fan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YidouActivity.this.finish();
            }
        });
        fragmentList = new ArrayList<>();
        fragmentList.add(new EmtyFrament());
        fragmentList.add(new ErrorFrament());
        init();
    }

    private void init() {
        usertitleInfo = (TextView) findViewById(R.id.usertitleInfo);
        userimgInfo = (ImageView) findViewById(R.id.userimgInfo);
        frmament = (LinearLayout) findViewById(R.id.yidoufrmament);
        mPullToLoadView = (PullToLoadView) findViewById(R.id.yidoupullToLoadView);
        mPullToLoadView.setColorSchemeResources(R.color.btn, R.color.btn, R.color.btn, R.color.btn);
        mRecyclerView = mPullToLoadView.getRecyclerView();
        LinearLayoutManager manager = new LinearLayoutManager(YidouActivity.this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        adapter = new YidouAdpter(YidouActivity.this, historyList);
        mRecyclerView.setAdapter(adapter);
        mPullToLoadView.isLoadMoreEnabled(true);
        Upload();
    }

    private void Upload() {
        //设置下拉加载回调
        mPullToLoadView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Raised before GetData reads it, so the worker sends the next page number, for
                // example 3 after pages 1 and 2 are shown.
                currpage++;
                GetData();
            }

            @Override
            public void onRefresh() {
                currpage = 1;
                // Old rows are cleared and the adapter notified first, so the refreshed page 1 is
                // not appended to them.
                historyList.clear();
                adapter.notifyDataSetChanged();
                isHasLoadedAll = false;
                GetData();
            }

            @Override
            public boolean isLoading() {
                Log.v("123456", "main isLoading:" + isLoading);
                return isLoading;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return isHasLoadedAll;
            }
        });
        mPullToLoadView.initLoad();
    }


    private void GetData() {
        // Set on the calling thread before the worker starts, so the pull view sees a load in
        // progress at once; handler clears it when any reply arrives.
        isLoading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = NewOkhttp.getInstance().GetOkPost("http://203.0.113.10:8080/Service.svc/GetUserYcurrencyInfo", "{\"currpage\":" + currpage + ",\"UserId\":" + UserId + "}");
                // The literal reply "error" means the request failed and becomes code 3.
                if (!str.equals("error")) {
                    try {
                        Gson gson = new Gson();
                        YidouData response = gson.fromJson(str, YidouData.class);
                        if (response.getStatus()) {
                            handler.sendMessage(handler.obtainMessage(1, response.getData()));
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    } catch (Exception e) {
                        // A parse failure is treated like an empty result (code 2), not as a
                        // network error.
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    handler.sendEmptyMessage(3);
                }

            }
        }).start();
    }


    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // Runs on the main thread, where the handler was created with the activity, so
                    // the shared list and adapter are only changed there.
                    historyList.addAll((List<YidouHistory>) message.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    isHasLoadedAll = true;
                    if (adapter == null || adapter.getItemCount() <= 0) {
                        mPullToLoadView.setVisibility(View.GONE);
                        frmament.setVisibility(View.VISIBLE);
                        setDefaultFragment(0);
                    }
                    break;
                case 3:
                    // Only network failures show a toast; the error fragment still appears only
                    // when no rows are listed.
                    Toast.makeText(YidouActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    isHasLoadedAll = true;
                    if (adapter == null || adapter.getItemCount() <= 0) {
                        mPullToLoadView.setVisibility(View.GONE);
                        frmament.setVisibility(View.VISIBLE);
                        setDefaultFragment(1);
                    }
                    break;
            }
            // Reset after every code so loading can resume and the spinner stops.
            isLoading = false;
            mPullToLoadView.setComplete();
            return false;
        }
    });

    public void setDefaultFragment(int position) {
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        // Swaps the chosen fragment into the yidoufrmament container; commitAllowingStateLoss
        // avoids the exception commit would throw after state is saved.
        fTransaction.replace(R.id.yidoufrmament, fragmentList.get(position));
        fTransaction.commitAllowingStateLoss();
    }


}
