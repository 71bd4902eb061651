/*
 * Carries a new reminder's title, content, lead time code, reminder time and type. All five are
 * set once by the constructor, and the class has no getters or setters.
 */
package com.zaltalix.cst.model.database;

/**
 * A new reminder: the fields of Remind without a number, which the server assigns.
 */
public class AddRemind {

	private String title;

	private String content;

	private int beforeTime;

	private String remindTime;

	private int type;

	public AddRemind(String title, String content, int beforeTime, String remindTime, int type) {
		this.title = title;
		this.content = content;
		this.beforeTime = beforeTime;
		this.remindTime = remindTime;
		this.type = type;
	}

}
