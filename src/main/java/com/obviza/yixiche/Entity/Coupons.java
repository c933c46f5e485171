/*
 * Read-only coupon with a name, number, remark, expiry text and an integer status whose meanings
 * are not defined in this class.
 */
package com.obviza.yixiche.Entity;

public class Coupons {
	private int Id;
	private String CoponName;
	private String CoponNo;
	private String CoponRemark;
	private String ExpiredTime;
	private int Status;

	public String getCoponName() {
		return CoponName;
	}

	public String getCoponNo() {
		return CoponNo;
	}

	public String getCoponRemark() {
		return CoponRemark;
	}

	public String getExpiredTime() {
		return ExpiredTime;
	}

	public int getStatus() {
		return Status;
	}
}
