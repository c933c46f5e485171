package com.obviza.yixiche.Entity.Request;

public class UserPhoto {
    private int UserId;
	/**
	 * Base64 uses 4 characters per 3 bytes, so a 300 KB image becomes about 400 KB of text.
	 */
	private String base64String;
	public int getUserId() {
		return UserId;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}
	public String getBase64String() {
		return base64String;
	}
	public void setBase64String(String base64String) {
		this.base64String = base64String;
	}
	
}
