/*
 * Base activity that logs each lifecycle callback under one tag and offers helpers for a shared
 * header layout and for setting up the image loader. The header helpers assume setContentView has
 * already loaded a layout with hear_title, hear_right and fan views.
 */
package com.obviza.yixiche.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.obviza.yixiche.R;

public class baseActivity extends Activity {
    /**
     * Every lifecycle log line uses this tag, so all of them can be filtered together.
     */
    private final String TAG = "4123";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "Activity创建时被调用-onCreate");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v(TAG, "Activity创建或者从后台重新回到前台时被调用-onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.v(TAG, "Activity从后台重新回到前台时被调用-onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "Activity创建或者从被覆盖|后台重新回到前台时被调用-onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(TAG, "Activity被覆盖|锁屏时被调用-onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG, "退出当前Activity或者跳转到新Activity时被调用-onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "退出当前Activity时被调用,调用之后Activity就结束了-onDestroy");
    }

    public void SetTitleText(String text) {
        ((TextView) findViewById(R.id.hear_title)).setText(text);
    }

    public void SetRightText(String text) {
        ((TextView) findViewById(R.id.hear_right)).setText(text);
    }

    public void SetRightGONE() {
        findViewById(R.id.hear_right).setVisibility(View.GONE);
    }

    /**
     * Makes the header's fan view close the activity.
     */
    public void SetfanOnclick() {
        findViewById(R.id.fan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.this.finish();
            }
        });
    }


    /**
     * Configures the global ImageLoader singleton, so it must run before any image is loaded
     * through it.
     */
    public void initImageLoader() {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        // Runs loader threads at priority 3 (5 minus 2) so they yield to the UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // Keeps only one decoded size of each image in memory.
        config.denyCacheImageMultipleSizesInMemory();
        // Names each disk cache file by an MD5 hash of its image URI.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); //50MiB
        // Last in, first out: the most recently requested images load first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }
}
