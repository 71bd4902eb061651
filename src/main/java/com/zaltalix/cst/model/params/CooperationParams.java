/*
 * Paged post list request whose filters are nested inside a Conds object rather than held as a
 * list.
 */
package com.zaltalix.cst.model.params;

public class CooperationParams extends BaseParamsUserNoStartLimit {

	private Conds conds;

	public void setConds(Conds conds) {
		this.conds = conds;
	}

}
