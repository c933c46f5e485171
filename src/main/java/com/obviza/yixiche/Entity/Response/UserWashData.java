/*
 * Adds a WashRecord list to RspResult; data starts empty, and setData stores the caller's list
 * reference as given, null included.
 */
package com.obviza.yixiche.Entity.Response;

import com.obviza.yixiche.Entity.RspResult;
import com.obviza.yixiche.Entity.WashRecord;

import java.util.ArrayList;
import java.util.List;

public class UserWashData extends RspResult{

	public List<WashRecord> data = new ArrayList<WashRecord>();

	public List<WashRecord> getData() {
		return data;
	}
	
	public void setData(List<WashRecord> data) {
		this.data = data;
	}

}
