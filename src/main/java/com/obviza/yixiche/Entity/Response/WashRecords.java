/*
 * Adds one WashRecord to RspResult, unlike the list wrappers; data starts as a fresh WashRecord,
 * not null.
 */
package com.obviza.yixiche.Entity.Response;

import com.obviza.yixiche.Entity.RspResult;
import com.obviza.yixiche.Entity.WashRecord;

public class WashRecords extends RspResult{
	
	private WashRecord data = new WashRecord();

	public WashRecord getData() {
		return data;
	}

	public void setData(WashRecord data) {
		this.data = data;
	}
	
}
