/*
 * Request to change a post's status. The post number and the new status text are both fixed at
 * construction and sent with the user number.
 */
package com.zaltalix.cst.model.params;

public class CooperStatusChangeParams extends BaseParamsUserNo {

	private int squareNo;

	/**
	 * The new status CommMap as JSON text, not as a nested object.
	 */
	private String status;

	public CooperStatusChangeParams(int squareNo, String status) {
		this.squareNo = squareNo;
		this.status = status;
	}

}
