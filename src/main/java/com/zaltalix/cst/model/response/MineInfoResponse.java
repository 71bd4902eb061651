/*
 * Exposes the user record through the public data field, with no getter.
 */
package com.zaltalix.cst.model.response;

import com.zaltalix.cst.model.database.User;

public class MineInfoResponse extends BaseResponse {

	public User data;

}
