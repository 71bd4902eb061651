/*
 * Exposes a LawyerSex through the public lawyer field, which the constructor sets.
 */
package com.zaltalix.cst.model.params;

public class UserSexUpdateParams extends BaseParamsUserNo {

	public LawyerSex lawyer;

	public UserSexUpdateParams(LawyerSex lawyerSex) {
		lawyer = lawyerSex;
	}
}
