/*
 * Shows the signed-in user's wash records in a paged pull-to-refresh list fed by a web service,
 * and lets the user rate a record through a dialog. onCreate reads the user id and starts a
 * background fetch of the data the rating dialog needs. It then calls init, which builds the list,
 * and Upload, which wires the pull callbacks. Each page request runs on its own thread in GetData,
 * which reports back through handler with what code 1 (records), 2 (service status false) or 3
 * (network or parse failure). handler runs on the main thread, updates washRecords and the
 * adapter, and clears isLoading; after a 2 or 3 with nothing listed, the list is swapped for an
 * empty or error fragment.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;
import com.obviza.yixiche.Entity.Response.UserWashData;
import com.obviza.yixiche.Entity.Response.WashCityData;
import com.obviza.yixiche.Entity.RspResult;
import com.obviza.yixiche.Entity.WashRecord;
import com.obviza.yixiche.Frament.EmtyFrament;
import com.obviza.yixiche.Frament.ErrorFrament;
import com.obviza.yixiche.R;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.Utils.SharedPreferenceTool;
import com.obviza.yixiche.View.evaluateDialog;
import com.obviza.yixiche.adapter.ComentAdpter;
import com.obviza.yixiche.adapter.SpacesItemDecoration;
import com.obviza.yixiche.adapter.WashRecordAdapter;

import java.util.ArrayList;
import java.util.List;

public class WashRecordActivity extends FragmentActivity {
    /**
     * Read from the "userinfo" preferences in onCreate and sent with every page request.
     */
    int UserId = 0;
    WashRecordAdapter adapter = null;
    PullToLoadView mPullToLoadView;
    RecyclerView mRecyclerView;
    List<WashRecord> washRecords = new ArrayList<>();
    /**
     * 1-based page number; onRefresh resets it to 1 and onLoadMore raises it before the request is
     * sent.
     */
    int currpage = 1;
    /**
     * Read by the pull view through the callback to decide whether it may ask for more; set true
     * when a request starts and false by handler once any reply arrives.
     */
    boolean isLoading = false;
    /**
     * Set true only on a code 2 or 3 reply, so a successful page never stops further load-more
     * calls; onRefresh clears it.
     */
    boolean isHasLoadedAll = false;
    /**
     * Index 0 is the empty-state fragment and index 1 the error fragment; setDefaultFragment picks
     * by this order.
     */
    List<Fragment> fragmentList = null;
    LinearLayout frmament;


    RecyclerView recyclerView;
    evaluateDialog evaluate;
    /**
     * The record whose rating dialog was opened last; the rating callbacks match list entries
     * against it.
     */
    WashRecord washRecord_item;
    ComentAdpter comentAdpter;
    /**
     * Data for the rating dialog, fetched once in onCreate on a background thread.
     */
    WashCityData cityData;
    int Score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylistview);
        UserId = SharedPreferenceTool.getInstance().GetSaveShareInt(WashRecordActivity.this, "userinfo", "UserId");
        ((TextView) findViewById(R.id.hear_title)).setText("洗车记录");
        findViewById(R.id.hear_right).setVisibility(View.GONE);
        findViewById(R.id.fan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WashRecordActivity.this.finish();
            }
        });
        fragmentList = new ArrayList<>();
        fragmentList.add(new EmtyFrament());
        fragmentList.add(new ErrorFrament());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts from an empty instance so the dialog gets an object even when the reply
                // is empty or fails to parse, in which case the exception is dropped.
                cityData = new WashCityData();
                String washcitydata = NewOkhttp.getInstance().GetOkPost("http://203.0.113.10:8080/Service.svc/GetCommentary", "");
                if (!TextUtils.isEmpty(washcitydata)) {
                    try {
                        Gson gson = new Gson();
                        cityData = gson.fromJson(washcitydata, WashCityData.class);
                    } catch (Exception ex) {
                    }
                }
            }
        }).start();
        // One dialog is built here and reused for every item click set up in init.
        evaluate = new evaluateDialog(WashRecordActivity.this, UserId);
        init();
    }

    private void init() {
        frmament = (LinearLayout) findViewById(R.id.frmament);
        mPullToLoadView = (PullToLoadView) findViewById(R.id.pullToLoadView);
        mPullToLoadView.setColorSchemeResources(R.color.btn, R.color.btn, R.color.btn, R.color.btn);
        mRecyclerView = mPullToLoadView.getRecyclerView();
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(1));
        LinearLayoutManager manager = new LinearLayoutManager(WashRecordActivity.this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        adapter = new WashRecordAdapter(WashRecordActivity.this, washRecords);
        adapter.setOnItemClickListener(new WashRecordAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, WashRecord _Item) {
                // Kept so the callback below can find the rated record after the dialog reports
                // back.
                washRecord_item = _Item;
                evaluate.showDialog(cityData, _Item, new evaluateDialog.HttpCallBack() {
                    @Override
                    public void getHttpCallBack(RspResult rspResult) {
                        Toast.makeText(WashRecordActivity.this, rspResult.getErrMsg(), Toast.LENGTH_LONG).show();
                        // Marks every list entry equal to the rated record as commented, then
                        // redraws the list so its row shows the new state.
                        for (int i = 0; i < washRecords.size(); i++) {
                            if (washRecords.get(i).equals(washRecord_item)) {
                                washRecords.get(i).setIscomment(1);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        evaluate.dialogDismiss();
                    }
                });
            }
        });
        mRecyclerView.setAdapter(adapter);
        mPullToLoadView.isLoadMoreEnabled(true);
        Upload();

    }


    /**
     * Registers the pull callbacks, then calls initLoad on the pull view to begin loading.
     */
    private void Upload() {

        mPullToLoadView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // For example, once page 1 is shown, reaching the bottom sets currpage to 2 and
                // the next request body carries "currpage":2.
                currpage++;
                isLoading = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GetData();
                    }
                }).start();
            }

            @Override
            public void onRefresh() {
                currpage = 1;
                // Clears the list and notifies the adapter before fetching, so page 1 replaces the
                // old rows rather than being appended to them.
                washRecords.clear();
                adapter.notifyDataSetChanged();
                isLoading = true;
                isHasLoadedAll = false;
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


    private void GetData() {
        // Runs on a worker thread because the network call blocks; the literal reply "error" marks
        // a failed request.
        String str = NewOkhttp.getInstance().GetOkPost("http://203.0.113.10:8080/Service.svc/GetWashRecord", "{\"currpage\":" + currpage + ",\"UserId\":" + UserId + "}");
        if (!str.equals("error")) {
            try {
                Gson gson = new Gson();
                UserWashData response = gson.fromJson(str, UserWashData.class);
                // Only the parsed status decides the outcome: true delivers the page's list as
                // message.obj, false is reported as code 2.
                if (response.getStatus()) {
                    handler.sendMessage(handler.obtainMessage(1, response.getData()));
                } else {
                    handler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                // Any exception while parsing or reading the reply is reported as code 3, the same
                // as a network failure.
                handler.sendEmptyMessage(3);
            }
        } else {
            handler.sendEmptyMessage(3);
        }
    }


    /**
     * Created on the main thread along with the activity, so its callback runs there and may touch
     * the views and adapter that worker threads must not.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // Appends the new page to the list shared with the adapter.
                    washRecords.addAll((List<WashRecord>) message.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    isHasLoadedAll = true;
                    // The empty or error fragment replaces the list only when no rows are shown;
                    // with rows already loaded, the list stays and only further loading stops.
                    if (adapter == null || adapter.getItemCount() <= 0) {
                        mPullToLoadView.setVisibility(View.GONE);
                        frmament.setVisibility(View.VISIBLE);
                        setDefaultFragment(0);
                    }
                    break;
                case 3:
                    isHasLoadedAll = true;
                    if (adapter == null || adapter.getItemCount() <= 0) {
                        mPullToLoadView.setVisibility(View.GONE);
                        frmament.setVisibility(View.VISIBLE);
                        setDefaultFragment(1);
                    }
                    break;
                // Code 4 repeats the rating handling of the dialog callback: success marks the
                // record and closes the dialog, failure shows a toast.
                case 4:
                    RspResult rspResult = (RspResult) message.obj;
                    if (rspResult.getStatus()) {
                        Toast.makeText(WashRecordActivity.this, rspResult.getErrMsg(), Toast.LENGTH_LONG).show();
                        for (int i = 0; i < washRecords.size(); i++) {
                            if (washRecords.get(i).equals(washRecord_item)) {
                                washRecords.get(i).setIscomment(1);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        evaluate.dialogDismiss();
                    } else {
                        Toast.makeText(WashRecordActivity.this, "评论失败", Toast.LENGTH_LONG).show();
                    }

                    break;
            }
            // Runs after every code so the pull view's spinner stops and another load can start.
            isLoading = false;
            mPullToLoadView.setComplete();
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });


    boolean result = true;


    /**
     * commitAllowingStateLoss lets the swap go through even when it arrives after the activity
     * saved its state, where commit would throw.
     */
    public void setDefaultFragment(int position) {
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        fTransaction.replace(R.id.frmament, fragmentList.get(position));
        fTransaction.commitAllowingStateLoss();
    }
}
