/*
 * Mutable request body for a new notice, filled field by field through setters and then nested in
 * AddNoticeParams. It has no getters, so only whatever serializes it reads the fields.
 */
package com.zaltalix.cst.model.params;

/**
 * A notice as the add screen sends it; event is the dictionary code of the chosen event.
 */
public class AddNotice {

	private String title;

	/**
	 * Plain text; nothing here checks its format.
	 */
	private String noticeTime;

	/**
	 * Stays 0 until setEvent is called.
	 */
	private int event;

	private String location;

	private String addressee;

	private String sender;

	private String remark;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setNoticeTime(String noticeTime) {
		this.noticeTime = noticeTime;
	}

	public void setEvent(int event) {
		this.event = event;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setAddressee(String addressee) {
		this.addressee = addressee;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
