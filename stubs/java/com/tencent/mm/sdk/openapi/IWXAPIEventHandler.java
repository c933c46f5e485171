/*
 * Stand-in for the WeChat pay SDK, which no registry serves; it answers unpaid (see LocalWXAPI).
 * Receives what IWXAPI.handleIntent reads from an intent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
