/*
 * Pairs a string key with an int value; both are fixed at construction and have no accessors here.
 */
package com.zaltalix.cst.model.params;

public class LawyerSex {

	private String key;

	private int value;

	public LawyerSex(String key, int value) {
		this.key = key;
		this.value = value;
	}

}
