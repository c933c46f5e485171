/*
 * Stand-in for the WeChat pay SDK, which no registry serves; it answers unpaid (see LocalWXAPI).
 * Creating it only stores the context (screens create it in field initialisers). sendReq plays a
 * WeChat that never takes the payment: it opens <app package>.wxapi.WXPayEntryActivity with a
 * failed reply (errCode -1). handleIntent hands the reply in the intent to the handler; only test
 * code may start WXPayEntryActivity with BaseResp.EXTRA_ERR_CODE 0 to make it answer paid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

class LocalWXAPI implements IWXAPI {
    private final Context context;
    private String appId;

    LocalWXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean isWXAppSupportAPI() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        context.startActivity(new Intent()
                .setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                .putExtra(BaseResp.EXTRA_TYPE, req.getType())
                .putExtra(BaseResp.EXTRA_ERR_CODE, -1));
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        handler.onResp(new BaseResp(intent.getIntExtra(BaseResp.EXTRA_TYPE, 5),
                intent.getIntExtra(BaseResp.EXTRA_ERR_CODE, -1)));
        return true;
    }
}
