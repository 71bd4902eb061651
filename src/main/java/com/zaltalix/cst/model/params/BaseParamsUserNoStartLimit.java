/*
 * Adds offset and count paging; setIndex turns a 1-based page number into the offset.
 */
package com.zaltalix.cst.model.params;

public class BaseParamsUserNoStartLimit extends BaseParamsUserNo {

	public static final int PAGE_SIZE = 20;

	private int start;

	private int limit = PAGE_SIZE;

	/**
	 * Pages count from 1: page 1 starts at 0, page 2 at 20.
	 */
	public void setIndex(int page) {
		// Uses limit as it stands, which is always PAGE_SIZE because limit has no setter: page 3
		// gives (3 - 1) * 20 = 40.
		this.start = (page - 1) * limit;
	}

}
