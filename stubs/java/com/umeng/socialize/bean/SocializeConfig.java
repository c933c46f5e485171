/*
 * Stand-in for the Umeng social SDK, which no registry serves (see UMSocialService).
 * The one shared configuration: the platforms of the share panel and the SSO handlers added with
 * addToSocialSDK, found by request code (the platform's ordinal).
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {
    public static final SocializeConfig shared = new SocializeConfig();

    public SHARE_MEDIA[] platforms;
    public final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<>();

    public void setPlatforms(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandlers.get(requestCode);
    }
}
