/*
 * Carries a list of Coupons alongside whatever RspResult holds, plus an int IsExistsBuy value. The
 * list starts empty, so getData returns a non-null list until setData is given another one.
 */
package com.obviza.yixiche.Entity.Request;

import com.obviza.yixiche.Entity.Coupons;
import com.obviza.yixiche.Entity.RspResult;

import java.util.ArrayList;
import java.util.List;

public class CouponsData extends RspResult{
	public List<Coupons> data=new ArrayList<>();
	public List<Coupons> getData() {
		return data;
	}

	public void setData(List<Coupons> data) {
		this.data = data;
	}

	public CouponsData() {
		super();
	}
	public int IsExistsBuy;
	public int getIsExistsBuy() {
		return IsExistsBuy;
	}

	public void setIsExistsBuy(int isExistsBuy) {
		IsExistsBuy = isExistsBuy;
	}

    
}
