/*
 * Adds a string Data field to the common Status, ErrCode and ErrMsg reply fields.
 */
package com.obviza.yixiche.Entity.Response;

import com.obviza.yixiche.Entity.RspResult;

public class RspResultData extends RspResult {
	private String Data;

	public String getData() {
		return Data;
	}
}
