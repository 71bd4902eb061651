/*
 * Holds a string key and display text; equality and hashing depend on the key only.
 */
package com.zaltalix.cst.model.response;

import java.io.Serializable;

public class CommStringMap implements Serializable {

	private String key;
	private String text;

	public CommStringMap(String key, String text) {
		this.key = key;
		this.text = text;
	}

	public CommStringMap() {

	}

	/**
	 * Concatenation with an empty string turns whatever getKey returns into its string form.
	 */
	public CommStringMap(CommMap commMap) {
		this.key = commMap.getKey() + "";
		this.text = commMap.getText();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public boolean equals(Object o) {
		return (((CommStringMap) o).getKey().equals(this.key));
	}

	@Override
	public int hashCode() {
		// A null key hashes to 0; this agrees with equals, which also looks only at key.
		return key == null ? 0 : key.hashCode();
	}

	public String getKey() {
		return key;
	}

	@Override
	public String toString() {
		// Returns an empty string for null text, so callers never see "null".
		return this.text == null ? "" : this.text;
	}

}
