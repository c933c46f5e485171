/*
 * Handles WeChat payment results and, on success, confirms the order with the backend before
 * sending the user onward. onCreate reads the saved user id, order number and order type, then
 * passes the launching intent to the WeChat API, which delivers the result to onResp. A success
 * code starts IsPayed, whose worker thread makes the backend calls and posts a numbered message to
 * the handler. The handler shows a toast, clears or flags the SHOP preferences and starts the next
 * activity on the main thread.
 */
package com.obviza.yixiche.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obviza.yixiche.Activity.UserCenterActivity;
import com.obviza.yixiche.Application.SysApplication;
import com.obviza.yixiche.Entity.RspResult;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.Utils.SharedPreferenceTool;
import com.obviza.yixiche.Utils.Utilities;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	Gson gson=new Gson();
	RspResult rspResult;
	
	private IWXAPI api;
	int UserId;
	String OrderNumber;
	String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		api = WXAPIFactory.createWXAPI(this, Utilities.wxAppId);
		SysApplication.getInstance().caddActivity(this);
		UserId=SharedPreferenceTool.getInstance().GetSaveShareInt(this, "userinfo", "UserId");
		super.onCreate(savedInstanceState);
		// OrderNumber and type are read before handleIntent so they are already set when IsPayed
		// builds its request bodies.
		OrderNumber=SharedPreferenceTool.getInstance().GetSaveShareString(this, "SHOP", "OrderNumber");
        type=SharedPreferenceTool.getInstance().GetSaveShareString(this, "SHOP", "type");
		api.handleIntent(getIntent(), this);
	}
    /**
     * The handler is created with the activity on the main thread, so toasts and startActivity run
     * there rather than on the worker thread. Codes: 1 is a finished recharge, 7 a finished shop
     * purchase, 2 an unpaid or unknown order, 3 a failed follow-up call, 4 an exception.
     */
    Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				SharedPreferenceTool.getInstance().removeObjectPre(WXPayEntryActivity.this, "SHOP");
				startActivity(new Intent(WXPayEntryActivity.this,SysApplication.getInstance().getcActivity(0).getClass()));
				break;
			case 2:
				Toast.makeText(WXPayEntryActivity.this, "无此订单信息", Toast.LENGTH_SHORT).show();
				SharedPreferenceTool.getInstance().removeObjectPre(WXPayEntryActivity.this, "SHOP");
				startActivity(new Intent(WXPayEntryActivity.this,SysApplication.getInstance().getcActivity(0).getClass()));
				break;
			// Cases 3 and 4 keep the SHOP order data and set Status to "true" instead of removing
			// the group.
			case 3:
				Toast.makeText(WXPayEntryActivity.this, "数据访问失败，请联系客服人员", Toast.LENGTH_SHORT).show();
				SharedPreferenceTool.getInstance().SaveShare(WXPayEntryActivity.this, "SHOP", "Status", "true");
				startActivity(new Intent(WXPayEntryActivity.this,SysApplication.getInstance().getcActivity(0).getClass()));
				break;
			case 4:
				Toast.makeText(WXPayEntryActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				SharedPreferenceTool.getInstance().SaveShare(WXPayEntryActivity.this, "SHOP", "Status", "true");
				startActivity(new Intent(WXPayEntryActivity.this,SysApplication.getInstance().getcActivity(0).getClass()));
				break;
			case 7:
			    Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				SharedPreferenceTool.getInstance().removeObjectPre(WXPayEntryActivity.this, "SHOP");
				startActivity(new Intent(WXPayEntryActivity.this,UserCenterActivity.class));
				SysApplication.getInstance().exitactivity();
				break;
            default:
                break;
            }
			// Returning false lets Handler's own handleMessage run as well.
			return false;
		}
	});
    
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent=new Intent();
		// 5 is the WeChat pay response type
		if (resp.getType() == 5) {
			// In the WeChat SDK, -2 is a user cancel and -1 a general error. Both show a failure
			// toast and finish, while code 0 keeps the activity open until the handler navigates.
			// Any other code is ignored.
			switch (resp.errCode) {
			case -2:
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
				intent.setClass(this, SysApplication.getInstance().getcActivity(0).getClass());
				startActivity(intent);
				finish();
				break;
			case -1:
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
				intent.setClass(this, SysApplication.getInstance().getcActivity(0).getClass());
				startActivity(intent);
				finish();
				break;
			case 0:
				IsPayed();
				break;
			default:
				break;
			}
		}
	}
	
	
	public void IsPayed() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String data;
				// The JSON body is built by concatenation, so OrderNumber "A1" gives
				// {"PurchaseNo":"A1","PayType":0}.
				data= NewOkhttp.getInstance().GetOkPost("http://203.0.113.1:8080/Service.svc/IsPayed", "{\"PurchaseNo\":"+"\""+OrderNumber+"\",\"PayType\":0}");
				try {
					// Unparseable text, a null response or a null type throws here or just below,
					// and the catch turns it into message 4.
					rspResult=gson.fromJson(data, RspResult.class);
					if (rspResult.getStatus()) {
						// type "1" is a balance recharge, anything else a shop purchase
						if (type.equals("1")) {
							data= NewOkhttp.getInstance().GetOkPost("http://203.0.113.1:8080/Service.svc/Recharge", "{\"UserId\":"+UserId+",\"PurchaseNo\":"+"\""+OrderNumber+"\"}");
							rspResult=gson.fromJson(data, RspResult.class);
							if (rspResult.getStatus()) {
								handler.sendEmptyMessage(1);
							}else {
								handler.sendEmptyMessage(3);
							}	
						}else {
							// A shop purchase sends only UserId, not the order number.
							data= NewOkhttp.getInstance().GetOkPost("http://203.0.113.1:8080/Service.svc/UserToYShop", "{\"UserId\":"+UserId+"}");
							rspResult=gson.fromJson(data, RspResult.class);
							if (rspResult.getStatus()) {
								handler.sendEmptyMessage(7);
							}else {
								handler.sendEmptyMessage(3);
							}	
						}
					}else {
						handler.sendEmptyMessage(2);
					}
					
				}catch (Exception e) {
					handler.sendEmptyMessage(4);
				}
				
				
			}
		}).start();
	}
}
