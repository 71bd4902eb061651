/*
 * Holds a RegisterLawerUser through a getter and setter; user stays null until setUser is called.
 */
package com.zaltalix.cst.model.params;

public class RegisterLawerParams extends BaseParams {

	private RegisterLawerUser user;

	public RegisterLawerUser getUser() {
		return user;
	}

	public void setUser(RegisterLawerUser user) {
		this.user = user;
	}
}
