/*
 * Request body that pairs a new AddRemind with the user number and signature fields inherited from
 * BaseParamsUserNo.
 */
package com.zaltalix.cst.model.params;

import com.zaltalix.cst.model.database.AddRemind;

/**
 * Holds a new reminder under the same name, remind, that RemindAddParams uses.
 */
public class AddRemindParams extends BaseParamsUserNo {

	private AddRemind remind;

	public void setRemind(AddRemind remind) {
		this.remind = remind;
	}

}
