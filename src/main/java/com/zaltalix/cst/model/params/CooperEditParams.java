/*
 * Request to save an edited Q&A post: a CooperationEdit fixed at construction, together with the
 * user number.
 */
package com.zaltalix.cst.model.params;

/**
 * Sends the edited post under the same name, square, as CooperationAddParams.
 */
public class CooperEditParams extends BaseParamsUserNo {

	private CooperationEdit square;

	public CooperEditParams(CooperationEdit square) {
		this.square = square;
	}

}
