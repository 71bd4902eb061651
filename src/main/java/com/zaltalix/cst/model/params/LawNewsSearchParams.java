/*
 * Holds a search word on top of the fields of BaseParamsUserNoStartLimit.
 */
package com.zaltalix.cst.model.params;

public class LawNewsSearchParams extends BaseParamsUserNoStartLimit {

	private String word;

	public LawNewsSearchParams(String word) {
		this.word = word;
	}

}
