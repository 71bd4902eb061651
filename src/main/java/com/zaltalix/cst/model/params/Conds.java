/*
 * Nests the condition list one level deeper, under oneConds, for CooperationParams.
 */
package com.zaltalix.cst.model.params;

import java.util.List;

/**
 * Wraps the condition list of the Q&A list request.
 */
public class Conds {

	private List<CommCond> oneConds;

	public void setOneConds(List<CommCond> oneConds) {
		this.oneConds = oneConds;
	}

}
