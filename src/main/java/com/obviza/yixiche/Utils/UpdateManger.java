/*
 * Offers an app update and installs it. Both public methods show a dialog that cannot be
 * cancelled: its confirm button starts download, and its decline button runs the callback.
 * download writes the package to the external cache directory on a worker thread and posts
 * progress and the result back through a Handler made on the calling thread. On success the system
 * package installer opens; on failure a toast appears and the callback runs, so the caller resumes
 * only when the update is declined or fails.
 */
package com.obviza.yixiche.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obviza.yixiche.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateManger {
    private Context context;
    private String downUrl;

    /**
     * Lets the caller continue whenever no install is started.
     */
    public interface HttpCallBack {
        void getHttpCallBack();
    }

    public UpdateManger(Context context, String downUrl) {
        this.context = context;
        this.downUrl = downUrl;
    }

    // 发现新版本
    public void showNoticeDialog(String verName, HttpCallBack callBack) {
        offer("发现新版本" + verName + "，是否立即更新？", callBack);
    }

    public void showDialog(String verName, HttpCallBack callBack) {
        offer("最新版本为" + verName + "，是否更新？", callBack);
    }

    private void offer(String message, final HttpCallBack callBack) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("版本更新");
        builder.setMessage(message);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                download(callBack);
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callBack.getHttpCallBack();
            }
        });
        CustomDialog dialog = builder.create();
        // Back cannot close the dialog, so the user has to pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    // 下载安装包，显示进度，完成后打开安装
    private void download(final HttpCallBack callBack) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
        final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        // Created on the thread that calls download, which is the UI thread when reached from the
        // dialog button, so the posted runnables can update views.
        final Handler handler = new Handler();
        final File file = new File(context.getExternalCacheDir(), "yixiche.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    URLConnection conn = new URL(downUrl).openConnection();
                    // This is -1 when the server sends no length; the progress formula below then
                    // reports 0.
                    final int length = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[4096];
                    int n, count = 0;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        count += n;
                        // The long multiply avoids int overflow past about 21.4 million bytes,
                        // since 30,000,000 times 100 exceeds the int range. Example: 500,000 of
                        // 2,000,000 bytes gives 25.
                        final int progress = length > 0 ? (int) (count * 100L / length) : 0;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(progress);
                            }
                        });
                    }
                    out.close();
                    in.close();
                    // Reached only when the copy finished without an exception; any failure leaves
                    // ok false.
                    ok = true;
                } catch (Exception e) {
                }
                final boolean done = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (done) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            // Needed because the context may not be an activity, and starting an
                            // activity from a non-activity context requires a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                            callBack.getHttpCallBack();
                        }
                    }
                });
            }
        }).start();
    }
}
