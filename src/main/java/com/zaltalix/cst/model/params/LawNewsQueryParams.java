/*
 * Holds a single maId value alongside the fields inherited from BaseParamsUserNo.
 */
package com.zaltalix.cst.model.params;

public class LawNewsQueryParams extends BaseParamsUserNo {

	private int maId;

	public LawNewsQueryParams(int maId) {
		this.maId = maId;
	}

}
