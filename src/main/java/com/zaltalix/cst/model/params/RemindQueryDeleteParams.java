/*
 * Pairs a remind number with the current user number.
 */
package com.zaltalix.cst.model.params;

import com.zaltalix.cst.CstApplication;

public class RemindQueryDeleteParams extends BaseParams {

	/**
	 * Taken from the application singleton at construction time and not re-read afterwards.
	 */
	private String userNo = CstApplication.getInstance().getUserNo();

	private String remindNo;

	public RemindQueryDeleteParams(String remindNo) {
		this.remindNo = remindNo;
	}

}
