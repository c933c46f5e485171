/*
 * Shows a bundled asset page in a WebView, with the header title taken from the "title" extra and
 * the page path from "data". The path is appended to the asset location, so "help/a.html" opens
 * that file from assets.
 */
package com.obviza.yixiche.Activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.obviza.yixiche.R;

/**
 * 显示应用自带的网页：extra "data" 是 assets 下的路径，"title" 是标题
 */
public class WebActivity extends baseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        super.SetRightGONE();
        super.SetTitleText(getIntent().getStringExtra("title"));
        super.SetfanOnclick();
        ((WebView) findViewById(R.id.webview)).loadUrl("file:///android_asset/" + getIntent().getStringExtra("data"));
    }
}
