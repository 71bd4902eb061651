/*
 * Holds a search word and a login-name string on top of the paging fields of its base.
 */
package com.zaltalix.cst.model.params;

public class HxSearchParams extends BaseParamsUserNoStartLimit {

	private String word;
	private String hxLoginNames;

	public HxSearchParams(String word) {
		// Login names default to an empty string, not null.
		this(word, "");
	}

	public HxSearchParams(String word, String hxLoginNames) {
		this.word = word;
		this.hxLoginNames = hxLoginNames;
	}

}
