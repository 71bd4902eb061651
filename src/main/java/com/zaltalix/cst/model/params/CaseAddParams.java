/*
 * Request to add a contract: wraps the Contract given at construction, together with the user
 * number.
 */
package com.zaltalix.cst.model.params;

public class CaseAddParams extends BaseParamsUserNo {

	private Contract contract;

	public CaseAddParams(Contract contract) {
		this.contract = contract;
	}

}
