/* Stand-in for the WeChat pay SDK, which no registry serves; it answers unpaid (see LocalWXAPI). */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalWXAPI(context, appId);
    }
}
