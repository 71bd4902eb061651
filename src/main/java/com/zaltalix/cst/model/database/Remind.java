/*
 * Holds one reminder's fields and, being Serializable, can travel whole in an Intent extra or a
 * Bundle. The number, title and content have setters, while the lead time, reminder time and type
 * are fixed by the constructor.
 */
package com.zaltalix.cst.model.database;

import java.io.Serializable;

/**
 * A reminder as it is sent for editing and handed to the alarm. beforeTime and type are
 * dictionary codes; remindTime is date and time joined by one space.
 */
public class Remind implements Serializable {

	private int remindNo;

	private String title;

	private String content;

	private int beforeTime;

	private String remindTime;

	private int type;

	public Remind() {
	}

	/**
	 * Leaves remindNo at 0 until setRemindNo is called.
	 */
	public Remind(String title, String content, int beforeTime, String remindTime, int type) {
		this.title = title;
		this.content = content;
		this.beforeTime = beforeTime;
		this.remindTime = remindTime;
		this.type = type;
	}

	public int getRemindNo() {
		return remindNo;
	}

	public void setRemindNo(int remindNo) {
		this.remindNo = remindNo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
