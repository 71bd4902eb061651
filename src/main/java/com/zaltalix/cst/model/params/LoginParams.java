/*
 * Wraps a login name and password in a nested LoginUser held in the public user field.
 */
package com.zaltalix.cst.model.params;

public class LoginParams extends BaseParams {

	public LoginUser user;

	public LoginParams(String loginName, String password) {
		user = new LoginUser(loginName, password);
	}

	/**
	 * Inner, not static, so each LoginUser is bound to an enclosing LoginParams instance.
	 */
	public class LoginUser {
		public String loginName;

		public String password;

		public LoginUser(String loginName, String password) {
			this.loginName = loginName;
			this.password = password;
		}
	}

}
