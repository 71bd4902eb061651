/*
 * A field, value and operator triple for list filters; the two-argument constructor builds an
 * equality condition from an int code.
 */
package com.zaltalix.cst.model.params;

/**
 * One filter condition. operator 1 is "equals" (as in status = "1"), 2 is "contains" (the
 * keyword search on title).
 */
public class CommCond {

	private String field;

	private String value;

	private int operator;

	public CommCond(String field, String value, int operator) {
		this.field = field;
		this.value = value;
		this.operator = operator;
	}

	/**
	 * Equality on a dictionary code.
	 */
	public CommCond(String field, int value) {
		// For example, code 5 on field status becomes value "5" with operator 1.
		this(field, String.valueOf(value), 1);
	}

}
