/*
 * Stand-in for the WeChat pay SDK, which no registry serves; it answers unpaid (see LocalWXAPI).
 * The reply handed to IWXAPIEventHandler.onResp; it travels to the app's WXPayEntryActivity in
 * the intent extras EXTRA_TYPE and EXTRA_ERR_CODE (0 paid, -1 failed, -2 cancelled).
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public static final String EXTRA_TYPE = "wxresp_type";
    public static final String EXTRA_ERR_CODE = "wxresp_errCode";

    public int errCode;
    private final int type;

    public BaseResp(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    public int getType() {
        return type;
    }
}
