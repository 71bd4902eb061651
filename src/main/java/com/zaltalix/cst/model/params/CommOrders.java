/*
 * One sort order: the field to sort by and its direction, both fixed when the object is built.
 */
package com.zaltalix.cst.model.params;

public class CommOrders {

	private String field;

	/**
	 * "asc" or "desc", in either case.
	 */
	private String direction;

	public CommOrders(String field, String direction) {
		this.field = field;
		this.direction = direction;
	}

}
