/*
 * Common reply envelope that the activities read with Gson: Status tells whether the call
 * succeeded, and ErrCode and ErrMsg describe a failure. getStatus and isStatus return the same
 * field.
 */
package com.obviza.yixiche.Entity;

import java.io.Serializable;

public class RspResult implements Serializable {
	private boolean Status;
	private int ErrCode;
	public String ErrMsg;

	public boolean getStatus() {
		return Status;
	}

	public boolean isStatus() {
		return Status;
	}

	public void setStatus(boolean status) {
		Status = status;
	}

	public int getErrCode() {
		return ErrCode;
	}

	public void setErrCode(int errCode) {
		ErrCode = errCode;
	}

	public String getErrMsg() {
		return ErrMsg;
	}

	public void setErrMsg(String errMsg) {
		ErrMsg = errMsg;
	}
}
