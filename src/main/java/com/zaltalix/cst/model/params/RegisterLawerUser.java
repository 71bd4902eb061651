/*
 * Groups password, mobile and validateNo for a registration.
 */
package com.zaltalix.cst.model.params;

import com.zaltalix.cst.utils.MD5Util;

public class RegisterLawerUser {

	private String password;

	private String mobile;

	private String validateNo;

	public RegisterLawerUser(String password, String mobile, String validateNo) {
		// Stores the MD5Util.MD5Encode result, so the raw password is not kept in this object.
		this.password = MD5Util.MD5Encode(password);
		this.mobile = mobile;
		this.validateNo = validateNo;
	}

}
