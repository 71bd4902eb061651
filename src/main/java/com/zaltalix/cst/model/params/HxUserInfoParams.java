/*
 * Holds an array of login names; the constructor stores the caller's array reference, not a copy.
 */
package com.zaltalix.cst.model.params;

public class HxUserInfoParams extends BaseParamsUserNo {

	private String[] hxLoginNames;

	public HxUserInfoParams(String[] hxLoginNames) {
		this.hxLoginNames = hxLoginNames;
	}

}
