/*
 * Read-only holder of a url, code and text; nothing here sets them.
 */
package com.obviza.yixiche.Entity.Response;

public class InviteView {
	private String Url;
	private String Code;
	private String Text;

	public String getUrl() {
		return Url;
	}

	public String getCode() {
		return Code;
	}

	public String getText() {
		return Text;
	}
}
