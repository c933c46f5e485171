/*
 * Stand-in for the WeChat pay SDK, which no registry serves; it answers unpaid (see LocalWXAPI).
 * A pay request (type 5) with the order fields the shop screens fill in.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public int getType() {
        return 5;
    }
}
