/*
 * Runs the about screen, which shows the installed version name, a feedback box, a dial shortcut
 * and a version row that checks for updates. Feedback posting and the update download run on
 * worker threads and report back to the UI thread through the shared handler by message code: 1
 * for failure, 2 for feedback accepted, 3 for download percent. The update check is an AsyncTask
 * that compares the server's version code with the one read in onCreate. If the user accepts a
 * newer version, the package is saved to the app's external files directory and checked against
 * the installed app's package name and signatures before the installer opens.
 */
package com.obviza.yixiche.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obviza.yixiche.Entity.Response.AppUpdate;
import com.obviza.yixiche.Entity.RspResult;
import com.obviza.yixiche.R;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.Utils.SharedPreferenceTool;
import com.obviza.yixiche.Utils.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * Description: 关于我们
 */
public class AboutUsActivity extends baseActivity implements View.OnClickListener {
    private SharedPreferences sharedPreferences;
    public static final String LOG_TAG = "yixiche";
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    RelativeLayout about_version_ll;
    EditText command;//编辑框
    Button isOK;//确定按钮


    private boolean username_result = false;//判断用户名条件是否填写
    ProgressDialog m_progressDlg;
    /**
     * Prefix for checkAndCreateDirectory, which appends the directory name to this path.
     */
    File rootDir = Environment.getExternalStorageDirectory();
    public String fileURL = "http://www.download-host.example/download/yixiche.apk";
    int UserId;
    /**
     * These start under the external storage root, and the update thread overwrites them with the
     * app's external files directory; being static, the new paths outlive this activity instance.
     */
    private static String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/updateApkFile/";
    private static String saveFileName = savePath + "yixiche.apk";
    private Context mContext;
    /**
     * Holds the latest text seen by the watcher; the submit thread sends this value, not a fresh
     * read of the box.
     */
    String userCommand;
    RspResult rspResult;
    Handler m_mainHandler;
    /**
     * Compared with the server's code in the update check: only a strictly larger server code
     * counts as new.
     */
    int verCode;//获得的版本号
    String verName;//获得的版本名称
    /**
     * Written by the update task's background step, then read by the update dialog and the
     * download thread for the new version name.
     */
    AppUpdate appUpdate;

    String m_appNameStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        super.SetTitleText("关于我们");
        super.SetfanOnclick();
        super.SetRightGONE();
        // Sent as UserId with every feedback post.
        UserId = SharedPreferenceTool.getInstance().GetSaveShareInt(AboutUsActivity.this, "userinfo", "UserId");
        //获取版本名称
        verName = Utilities.initVersion(this);
        verCode = Utilities.VersionCode(this);
        TextView txtVersion = (TextView) findViewById(R.id.about_version_textView);
        txtVersion.setText("当前版本号：" + verName);
        // This must run after setContentView, because init looks up views in that layout.
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        command = (EditText) findViewById(R.id.about_opinion_editText);
        isOK = (Button) findViewById(R.id.isOK);
        about_version_ll = (RelativeLayout) findViewById(R.id.about_version);
        findViewById(R.id.about_call_view).setOnClickListener(this);
        //文本编辑框的监听事件
        command.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                //判断是否输入了意见内容
                userCommand = command.getText().toString();
                // isEmpty covers null and empty text, and the trim covers text made only of
                // spaces, e.g. "   ". The button is enabled only for text with a visible
                // character; until the first edit, its state comes from the layout.
                if (TextUtils.isEmpty(userCommand) || userCommand.trim().equals("")) {
                    //按钮无效
                    username_result = false;
                    isOK.setEnabled(false);
                } else {
                    //按钮有效
                    isOK.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //给按钮添加事件
        isOK.setOnClickListener(this);
        about_version_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.isOK:
                //提交意见
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JsonObject opinion = new JsonObject();
                        opinion.addProperty("UserId", UserId);
                        opinion.addProperty("Opinion", userCommand);
                        // The body is a JSON object with UserId and Opinion.
                        String reply = NewOkhttp.getInstance().GetOkPost("http://203.0.113.10:8080/Service.svc/SubmitOpinion ", opinion.toString());
                        if (!TextUtils.isEmpty(reply)) {
                            try {
                                rspResult = new Gson().fromJson(reply, RspResult.class);
                                handler.sendEmptyMessage(rspResult.getStatus() ? 2 : 1);
                            } catch (Exception e) {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                }).start();
                break;

            case R.id.about_call_view:
                //拨打电话
                Uri uri = Uri.parse("tel:400-000-0000");
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(it);
                break;
            case R.id.about_version:
                // A new task is made per click, because an AsyncTask instance can be executed only
                // once.
                new checkNewestVersionAsyncTask().execute();
                break;
        }
    }

    /**
     * 检查获取更新
     */
    class checkNewestVersionAsyncTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean bNewVersion = false;
            String json = "{}";
            String reply = NewOkhttp.getInstance().GetOkPost("http://203.0.113.10:8080/Service.svc/CheckVersion", json);
            try {
                // Gson returns null for a null or empty reply, so an empty response takes the
                // failure path below.
                appUpdate = new Gson().fromJson(reply, AppUpdate.class);
            } catch (Exception e) {
                appUpdate = null;
            }
            if (appUpdate == null) {
                return null; // 请求失败
            }
            // Without a download URL the result stays false even for a higher code. Example: with
            // installed code 11, a server code of 12 plus a URL gives true, while 11 or a missing
            // URL gives false.
            if (appUpdate.getDownUrl() != null) {
                Log.i("appUpdate.getVerCode()", "appUpdate.getVerCode()" + appUpdate.getVerCode());
                if (appUpdate.getVerCode() > verCode) {
                    bNewVersion = true;
                }
            }

            return bNewVersion;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The three-state Boolean picks the outcome: null is a network error toast, true opens
            // the update prompt, and false opens the up-to-date note.
            if (result == null) {
                Toast.makeText(AboutUsActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            } else if (result) {
                //提醒更新
                doNewVersionUpdate(); //新版本更新
            } else {

                notNewVersionDlgShow();  //已是最新版本
            }
            super.onPostExecute(result);
        }

        /**
         * 更新新版本
         */
        private void doNewVersionUpdate() {
            String str = "当前版本：" + verName + " ,发现新版本：" + appUpdate.getVerName() + "是否更新？";
            //弹出对话框
            Dialog dialog = new AlertDialog.Builder(AboutUsActivity.this).setTitle("软件更新").setMessage(str)
                    //更新
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            //进度条显示下载进度
                            m_progressDlg = new ProgressDialog(AboutUsActivity.this);
                            m_progressDlg.setMessage("正在更新....");
                            m_progressDlg.setIndeterminate(false);
                            m_progressDlg.setMax(100);
                            m_progressDlg.setProgress(0);
                            m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            m_progressDlg.setCancelable(false);
                            m_progressDlg.show();
                            //更新
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The address comes from fileURL after NewOkhttp.url, not
                                        // from the download URL in the server reply.
                                        URL u = new URL(NewOkhttp.url(fileURL));
                                        HttpURLConnection c = (HttpURLConnection) u.openConnection();
                                        c.setRequestMethod("GET");
                                        c.connect();
                                        // This total length is the denominator of the percentage
                                        // sent with each chunk.
                                        int lenghtOfFile = c.getContentLength();
                                        File file = getExternalFilesDir("");
                                        if (!file.exists())
                                            file.mkdir();
                                        // Overwrites the static paths, so later uses of
                                        // saveFileName point into the app's external files
                                        // directory.
                                        savePath = file.getAbsolutePath();
                                        saveFileName = file.getAbsolutePath() + "/yixiche.apk";
                                        File ApkFile = new File(saveFileName);
                                        InputStream in = c.getInputStream();
                                        FileOutputStream f = new FileOutputStream(ApkFile);
                                        byte[] buffer = new byte[1024];
                                        int len1 = 0;
                                        long total = 0;
                                        // read returns -1 only at end of stream, so the loop
                                        // copies every chunk, up to 1024 bytes each.
                                        while ((len1 = in.read(buffer)) > -1) {
                                            total += len1; // 获取当前下载量
                                            Message message = new Message();
                                            // total is a long, so total * 100 cannot overflow
                                            // before the division. Example: 512000 of 1024000
                                            // bytes gives 50, which the handler sets on the
                                            // progress bar under code 3.
                                            message.obj = (int) (total * 100 / lenghtOfFile);
                                            message.what = 3;
                                            handler.sendMessage(message);
                                            f.write(buffer, 0, len1);

                                        }
                                        f.close();
                                        in.close();
                                        c.disconnect();
                                        m_progressDlg.dismiss();
                                        // The installer is reached only when the package passes
                                        // hasSameSignature; otherwise the downloaded file is
                                        // deleted and the thread ends without further notice.
                                        if (!hasSameSignature(saveFileName)) {
                                            ApkFile.delete();
                                            Log.d(LOG_TAG, "update package signature mismatch");
                                            return;
                                        }
                                        //更新完毕安装
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setDataAndType(Uri.fromFile(new File(saveFileName)), "application/vnd.android.package-archive");
                                        startActivity(intent);
                                        Log.i("123456", "appUpdate.getVerName()" + appUpdate.getVerName());
                                    } catch (Exception e) {
                                        Log.d(LOG_TAG, String.valueOf(e.getMessage()));
                                        m_progressDlg.dismiss();
                                    }
                                }

                            }).start();
                        }
                    }).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            //关闭对话框
                            dialog.dismiss();
                        }
                    }).create();// 创建
            // 显示对话框
            dialog.show();
        }

        /**
         * 已是最新版本
         */
        private void notNewVersionDlgShow() {
            String str = "当前版本:" + verName + "已是最新版,无需更新!";
            Dialog dialog = new AlertDialog.Builder(AboutUsActivity.this).setTitle("软件更新").setMessage(str)
                    .setPositiveButton("确定", null).create();// 创建
            // 显示对话框
            dialog.show();
        }
    }

    /**
     * Reads signatures from the downloaded archive and from the installed package. It returns
     * false if the archive cannot be parsed, if either signature array is missing, if the
     * archive's package name differs from this app's, or if this package is not found. Otherwise
     * the result is true only when both arrays hold equal signatures in the same order.
     */
    private boolean hasSameSignature(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || installed.signatures == null) {
                return false;
            }
            if (!getPackageName().equals(archive.packageName)) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The directory name is joined to rootDir with no separator, so it needs a leading slash:
     * "/updateApkFile" gives the root path followed by /updateApkFile. mkdirs also creates any
     * missing parents.
     */
    public void checkAndCreateDirectory(String dirName) {
        File new_dir = new File(rootDir + dirName);
        if (!new_dir.exists()) {
            new_dir.mkdirs();
        }
    }

    /**
     * 创建下载进度条
     *
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // For DIALOG_DOWNLOAD_PROGRESS, the dialog is stored in m_progressDlg so that
        // onProgressUpdate can move its bar; any other id gets no dialog.
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS:
                m_progressDlg = new ProgressDialog(this);
                m_progressDlg.setMessage("Downloading file...");
                m_progressDlg.setIndeterminate(false);
                m_progressDlg.setMax(100);
                m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                m_progressDlg.setCancelable(true);
                m_progressDlg.show();
                return m_progressDlg;
            default:
                return null;
        }
    }

    /**
     * 下载
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                URL u = new URL(fileURL);
                HttpURLConnection c = (HttpURLConnection) u.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(true);
                c.connect();
                int lenghtOfFile = c.getContentLength();
                InputStream in = c.getInputStream();
                FileOutputStream f = new FileOutputStream(Environment.getRootDirectory().toString() + "/yixiche.apk");
                byte[] buffer = new byte[1024];
                int len1 = 0;
                long total = 0;
                // Unlike the update thread, this loop also stops on a zero-length read.
                while ((len1 = in.read(buffer)) > 0) {
                    total += len1; // 获取当前下载量
                    // The percentage travels as a string, e.g. "50", and onProgressUpdate parses
                    // it back to an int.
                    this.publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    f.write(buffer, 0, len1);
                }
                f.close();
                in.close();
                c.disconnect();
            } catch (Exception e) {
                Log.d(LOG_TAG, String.valueOf(e.getMessage()));
            }
            // The result is always null, and errors are only logged, so onPostExecute closes the
            // dialog whether or not the copy finished.
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            Log.d(LOG_TAG, progress[0]);
            m_progressDlg.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
        }
    }

    /**
     * Created with the activity on the UI thread, so worker threads use it to touch views. Code 1
     * is ignored, 2 thanks the user and closes the screen, and 3 carries a boxed Integer percent
     * for the update progress bar.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //获取失败
                    break;
                case 2:
                    //上传成功后的操做
                    Toast.makeText(AboutUsActivity.this, "感谢您的反馈，我们会努力改善", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 3:
                    m_progressDlg.setProgress((int) msg.obj);
                    break;
            }
            return false;
        }
    });

}
