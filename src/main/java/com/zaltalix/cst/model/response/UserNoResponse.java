/*
 * Login reply: its public data field is the User from which LoginActivity reads the user number.
 */
package com.zaltalix.cst.model.response;

import com.zaltalix.cst.model.database.User;

public class UserNoResponse extends BaseResponse {
	public User data;
}
