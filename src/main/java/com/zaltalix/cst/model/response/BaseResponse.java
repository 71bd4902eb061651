/*
 * Holds the err code and errMsg that every response class here inherits; it has no setters.
 */
package com.zaltalix.cst.model.response;

public class BaseResponse {

	private int err;

	private String errMsg;

	public int getErr() {
		return err;
	}

	public String getErrMsg() {
		return errMsg;
	}

}
