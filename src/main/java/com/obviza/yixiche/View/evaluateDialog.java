/*
 * Shows a rating dialog for one wash record, where the user sets stars and toggles comment phrases
 * in a three-column grid. Submit posts UserId, RecordId, Star and the chosen phrases, joined by
 * commas, to SubmitCommentary. The request runs on a new thread, and its reply is parsed and
 * handed back on the main thread: to the caller's HttpCallBack on success, or as a toast
 * otherwise. showDialog must run before dialogDismiss, which dismisses the dialog that showDialog
 * created.
 */
package com.obviza.yixiche.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obviza.yixiche.Entity.Response.WashCityData;
import com.obviza.yixiche.Entity.RspResult;
import com.obviza.yixiche.Entity.WashRecord;
import com.obviza.yixiche.R;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.adapter.ComentAdpter;

import java.util.ArrayList;
import java.util.List;

/**
 * 洗车评价对话框
 */
public class evaluateDialog {
    private Context context;
    private int userId;
    private Dialog dialog;

    /**
     * Receives the parsed reply only when its status is true; failures are shown as toasts
     * instead.
     */
    public interface HttpCallBack {
        void getHttpCallBack(RspResult rspResult);
    }

    public evaluateDialog(Context context, int userId) {
        this.context = context;
        this.userId = userId;
    }

    public void showDialog(WashCityData words, final WashRecord record, final HttpCallBack callBack) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_evaluate, null);
        final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.evaluate_star);
        // Phrases selected so far, in the order they were last picked. It is shared by the item
        // listener and the submit handler.
        final List<String> chosen = new ArrayList<String>();
        ComentAdpter adpter = new ComentAdpter(context);
        adpter.setOnItemClickListener(new ComentAdpter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String key) {
                // 再点一次取消选中
                if (!chosen.remove(key)) {
                    chosen.add(key);
                }
                view.setSelected(chosen.contains(key));
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.evaluate_words);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adpter);
        // With null words the grid stays empty, and Content is submitted as an empty string.
        if (words != null) {
            adpter.addData(words.getData());
        }
        view.findViewById(R.id.evaluate_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at tap time, so each submit sends the current stars and selection.
                final JsonObject body = new JsonObject();
                body.addProperty("UserId", userId);
                body.addProperty("RecordId", record.getRecordId());
                // The cast drops half stars, so a rating of 3.5 is sent as 3.
                body.addProperty("Star", (int) ratingBar.getRating());
                body.addProperty("Content", TextUtils.join(",", chosen));
                // The Handler on the main looper lets the worker thread hand its result back to
                // the UI thread, where the Toast and the callback run.
                final Handler handler = new Handler(Looper.getMainLooper());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String data = NewOkhttp.getInstance().GetOkPost(
                                "http://203.0.113.10:8080/Service.svc/SubmitCommentary", body.toString());
                        RspResult result = null;
                        // A null reply or one Gson cannot map leaves result null, which is then
                        // treated the same as a network failure.
                        try {
                            result = new Gson().fromJson(data, RspResult.class);
                        } catch (Exception e) {
                        }
                        // Copied into a final local so the posted Runnable can capture it.
                        final RspResult rspResult = result;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (rspResult != null && rspResult.getStatus()) {
                                    callBack.getHttpCallBack(rspResult);
                                } else {
                                    // A false status shows the server's ErrMsg, and a null result
                                    // shows 网络错误.
                                    Toast.makeText(context, rspResult != null ? rspResult.getErrMsg() : "网络错误",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }).start();
            }
        });
        dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view);
        // Touching outside the dialog dismisses it without submitting.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void dialogDismiss() {
        dialog.dismiss();
    }
}
