/*
 * Models a response whose data is a single Contract from the params package.
 */
package com.zaltalix.cst.model.response;

import com.zaltalix.cst.model.params.Contract;

public class ContractDetailsResponse extends BaseResponse {

	private Contract data;

	public Contract getData() {
		return data;
	}
}
