/*
 * Models a response whose data wraps a list of Contract objects, the same type the details
 * response returns.
 */
package com.zaltalix.cst.model.response;

import com.zaltalix.cst.model.params.Contract;

import java.util.List;

public class ContractListResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {

		private List<Contract> list;

		public List<Contract> getList() {
			return list;
		}

	}
}
