/*
 * Paged request that also carries filter conditions and sort orders as lists; both stay null until
 * their setters are called.
 */
package com.zaltalix.cst.model.params;

import java.util.List;

public class BaseParamsUserNoStartLimitConds extends BaseParamsUserNoStartLimit {

	private List<CommCond> conds;

	private List<CommOrders> orders;

	public void setConds(List<CommCond> conds) {
		this.conds = conds;
	}

	public void setOrders(List<CommOrders> orders) {
		this.orders = orders;
	}

}
