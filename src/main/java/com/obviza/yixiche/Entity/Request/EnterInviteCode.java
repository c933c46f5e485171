/*
 * Request holder for a user id and an invite code, set only through these setters.
 */
package com.obviza.yixiche.Entity.Request;

public class EnterInviteCode {
	private int UserId;
	private String InviteCode;

	public void setUserId(int userId) {
		UserId = userId;
	}

	public void setInviteCode(String inviteCode) {
		InviteCode = inviteCode;
	}
}
