/*
 * Key and value pair for one profile field change, filled through setters; both stay null until
 * set.
 */
package com.zaltalix.cst.model.params;

/**
 * One profile field to change: key names the field, value is its new text.
 */
public class Lawyer {

	private String key;

	private String value;

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
