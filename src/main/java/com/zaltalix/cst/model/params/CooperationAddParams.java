/*
 * Request to publish a new post; it wraps the Cooperation as square, together with the user
 * number.
 */
package com.zaltalix.cst.model.params;

public class CooperationAddParams extends BaseParamsUserNo {

	private Cooperation square;

	public CooperationAddParams(Cooperation square) {
		this.square = square;
	}

}
