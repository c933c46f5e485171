/*
 * Stand-in for the Umeng social SDK, which no registry serves (see UMSocialService).
 * A sign-in handler: stores its app keys, addToSocialSDK registers it in SocializeConfig, and
 * authorizeCallBack keeps the result handed back to it.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public class UMSsoHandler {
    public final String appId;
    public final String appSecret;
    public SHARE_MEDIA platform;
    public int resultCode;
    public Intent data;

    protected UMSsoHandler(String appId, String appSecret, SHARE_MEDIA platform) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.platform = platform;
    }

    public void addToSocialSDK() {
        SocializeConfig.shared.ssoHandlers.put(platform.ordinal(), this);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
