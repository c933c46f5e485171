/*
 * Plain holder for five update fields, each with a getter and a setter that store or return it
 * unchanged, with no checks. The three ints start at 0 and the two strings at null until a setter
 * runs.
 */
package com.obviza.yixiche.Entity.Response;

public class AppUpdate {

	private int force;

	private int verCode;

	private int minCode;

	private String verName;

	private String downUrl;

	public int getForce() {
		return force;
	}

	public void setForce(int force) {
		this.force = force;
	}

	public int getVerCode() {
		return verCode;
	}

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	public int getMinCode() {
		return minCode;
	}

	public void setMinCode(int minCode) {
		this.minCode = minCode;
	}

	public String getVerName() {
		return verName;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

}
