/*
 * Request for a registration SMS code, carrying only the mobile number and the signature fields.
 */
package com.zaltalix.cst.model.params;

public class RegisterCodeParams extends BaseParams {

	private String mobile;

	public RegisterCodeParams(String mobile) {
		this.mobile = mobile;
	}

}
