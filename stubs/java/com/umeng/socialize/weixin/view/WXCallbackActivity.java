/*
 * Stand-in for the Umeng social SDK, which no registry serves (see UMSocialService).
 * The screen WeChat would return to; with no WeChat there is nothing to relay, so it closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
