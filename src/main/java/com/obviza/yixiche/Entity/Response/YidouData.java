/*
 * Adds a YidouHistory list to RspResult; data is public as well as exposed by the accessors, and
 * starts as an empty list.
 */
package com.obviza.yixiche.Entity.Response;

import com.obviza.yixiche.Entity.RspResult;
import com.obviza.yixiche.Entity.YidouHistory;

import java.util.ArrayList;
import java.util.List;

public class YidouData extends RspResult {

	public List<YidouHistory> data = new ArrayList<YidouHistory>();

	public List<YidouHistory> getData() {
		return data;
	}

	public void setData(List<YidouHistory> data) {
		this.data = data;
	}

}
