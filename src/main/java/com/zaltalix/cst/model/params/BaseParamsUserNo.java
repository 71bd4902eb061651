/*
 * Adds the current user's number to requests; a built object keeps that number even if the
 * application's value changes later.
 */
package com.zaltalix.cst.model.params;

import com.zaltalix.cst.CstApplication;

public class BaseParamsUserNo extends BaseParams {

	/**
	 * Taken from the application when this object is built.
	 */
	private String userNo = CstApplication.getInstance().getUserNo();

}
