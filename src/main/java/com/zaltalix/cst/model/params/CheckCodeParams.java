/*
 * Request that checks an SMS code for a mobile number. Both values are fixed at construction and
 * can be read back through the getters; no user number is sent.
 */
package com.zaltalix.cst.model.params;

public class CheckCodeParams extends BaseParams {

	private String mobile;

	private String validateNo;

	public CheckCodeParams(String mobile, String validateNo) {
		this.mobile = mobile;
		this.validateNo = validateNo;
	}

	public String getMobile() {
		return mobile;
	}

	public String getValidateNo() {
		return validateNo;
	}

}
