/*
 * Immutable key and text pair for a dictionary value. It is Serializable because Contract and
 * NoticeDetailsResponse.Data hold it as a field and are Serializable themselves.
 */
package com.zaltalix.cst.model.response;

import java.io.Serializable;

/**
 * An int key with its display text, as the server sends dictionary values.
 */
public class CommMap implements Serializable {

	private int key;

	private String text;

	public CommMap(int key, String text) {
		this.key = key;
		this.text = text;
	}

	public int getKey() {
		return key;
	}

	public String getText() {
		return text;
	}

}
