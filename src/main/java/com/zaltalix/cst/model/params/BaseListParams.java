/*
 * Dictionary lookup request. Both keys are fixed at construction and travel only with the base
 * signature fields, without a user number.
 */
package com.zaltalix.cst.model.params;

/**
 * Asks for the dictionary entries of one type and queryName, e.g. "Remind" and "beforeTime".
 */
public class BaseListParams extends BaseParams {

	private String type;

	private String queryName;

	public BaseListParams(String type, String queryName) {
		this.type = type;
		this.queryName = queryName;
	}

}
