/*
 * Adds a WashPoint list to RspResult; ErrorWashPointFrament builds it from reply JSON with Gson
 * and copies getData into its shared list.
 */
package com.obviza.yixiche.Entity.Response;

import com.obviza.yixiche.Entity.RspResult;
import com.obviza.yixiche.Entity.WashPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WashData extends RspResult implements Serializable {

	private List<WashPoint> data = new ArrayList<WashPoint>();

	public List<WashPoint> getData() {
		return this.data;
	}

	public void setData(List<WashPoint> data) {
		this.data = data;
	}

}
