/*
 * Holds coseId from the constructor; the public csId stays 0 unless assigned directly.
 */
package com.zaltalix.cst.model.params;

public class VedioDetailParams extends BaseParamsUserNo {

	public int csId;

	private int coseId;

	public VedioDetailParams(int coseId) {
		this.coseId = coseId;
	}

}
