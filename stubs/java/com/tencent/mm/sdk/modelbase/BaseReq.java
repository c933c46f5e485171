/*
 * Stand-in for the WeChat pay SDK, which no registry serves; it answers unpaid (see LocalWXAPI).
 * A request handed to IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
