/*
 * Request that names one contract by caId, fixed at construction, together with the user number.
 */
package com.zaltalix.cst.model.params;

public class CaseManQueryParams extends BaseParamsUserNo {

	private int caId;

	/**
	 * Request for one contract, picked by caId.
	 */
	public CaseManQueryParams(int caId) {
		this.caId = caId;
	}

}
