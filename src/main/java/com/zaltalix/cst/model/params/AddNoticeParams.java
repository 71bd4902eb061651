/*
 * Wraps an AddNotice under the name notice, together with the signature fields and the user
 * number.
 */
package com.zaltalix.cst.model.params;

public class AddNoticeParams extends BaseParamsUserNo {

	private AddNotice notice;

	public void setNotice(AddNotice notice) {
		this.notice = notice;
	}

}
