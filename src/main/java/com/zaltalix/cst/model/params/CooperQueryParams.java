/*
 * Request for a single Q&A post, named by squareNo at construction, together with the user number.
 */
package com.zaltalix.cst.model.params;

public class CooperQueryParams extends BaseParamsUserNo {

	private int squareNo;

	/**
	 * Request for one post, picked by squareNo.
	 */
	public CooperQueryParams(int squareNo) {
		this.squareNo = squareNo;
	}

}
