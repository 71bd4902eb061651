/*
 * Holds one type string alongside the fields inherited from BaseParamsUserNo.
 */
package com.zaltalix.cst.model.params;

public class ValidateDataParams extends BaseParamsUserNo {

	private String type;

	public ValidateDataParams(String type) {
		this.type = type;
	}

}
