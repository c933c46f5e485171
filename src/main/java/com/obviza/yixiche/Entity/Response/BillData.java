/*
 * Adds a BillRecord list to RspResult; data starts as an empty list, and setData stores the
 * caller's list as given, even null.
 */
package com.obviza.yixiche.Entity.Response;

import com.obviza.yixiche.Entity.BillRecord;
import com.obviza.yixiche.Entity.RspResult;

import java.util.ArrayList;
import java.util.List;

public class BillData extends RspResult {

	public List<BillRecord> data = new ArrayList<BillRecord>();

	public List<BillRecord> getData() {
		return data;
	}

	public void setData(List<BillRecord> data) {
		this.data = data;
	}

}
