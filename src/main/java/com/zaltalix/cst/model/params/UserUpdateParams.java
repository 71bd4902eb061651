/*
 * Holds a Lawyer in a public field that also has a getter and setter; it stays null until set.
 */
package com.zaltalix.cst.model.params;

public class UserUpdateParams extends BaseParamsUserNo {

	public Lawyer lawyer;

	public Lawyer getLawyer() {
		return lawyer;
	}

	public void setLawyer(Lawyer lawyer) {
		this.lawyer = lawyer;
	}

}
