/*
 * Read-only reply holding order parameters such as app id, merchant id, prepay id, nonce,
 * timestamp, sign and trade number. With default Gson naming, the snake_case field names are the
 * JSON keys.
 */
package com.obviza.yixiche.Entity.Response;

public class UnifiedOrder {
	private String appid;
	private String mch_id;
	private String prepay_id;
	private String nonce_str;
	private String time_stamp;
	private String sign;
	private String out_trade_no;

	public String getAppid() {
		return appid;
	}

	public String getMch_id() {
		return mch_id;
	}

	public String getPrepay_id() {
		return prepay_id;
	}

	public String getNonce_str() {
		return nonce_str;
	}

	public String getTime_stamp() {
		return time_stamp;
	}

	public String getSign() {
		return sign;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}
}
