/*
 * Holds a user id and a page number; the class is package-private, so only code in this package
 * can use it.
 */
package com.obviza.yixiche.Entity.Request;

class Currpage{
    private int UserId;
	private int currpage;
	public int getUserId() {
		return UserId;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}
	public int getCurrpage() {
		return currpage;
	}
	public void setCurrpage(int currpage) {
		this.currpage = currpage;
	}
	
}
