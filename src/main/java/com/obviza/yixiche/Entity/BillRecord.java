/*
 * Read-only bill line holding a name, an amount and a creation time, all kept as strings, so the
 * amount is not parsed into a number here.
 */
package com.obviza.yixiche.Entity;

public class BillRecord {
	private String BillName;
	private String Amount;
	private String CreateTime;

	public String getBillName() {
		return BillName;
	}

	public String getAmount() {
		return Amount;
	}

	public String getCreateTime() {
		return CreateTime;
	}
}
