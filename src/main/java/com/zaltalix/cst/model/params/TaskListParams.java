/*
 * Carries filter and ordering lists beside the paging fields; only setters exist, so nothing here
 * reads them back.
 */
package com.zaltalix.cst.model.params;

import java.util.List;

public class TaskListParams extends BaseParamsUserNoStartLimit {

	private List<CommCond> conds;

	private List<CommOrders> orders;

	public void setOrders(List<CommOrders> orders) {
		this.orders = orders;
	}

	public void setConds(List<CommCond> conds) {
		this.conds = conds;
	}

}
