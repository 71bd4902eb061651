/*
 * Paged keyword search request; the word is fixed at construction and setIndex sets the page.
 */
package com.zaltalix.cst.model.params;

public class CooperSearchParams extends BaseParamsUserNoStartLimit {

	private String word;

	public CooperSearchParams(String word) {
		this.word = word;
	}

}
