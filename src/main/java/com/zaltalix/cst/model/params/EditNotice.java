/*
 * Notice edit body: every AddNotice field plus noticeNo, which stays 0 until it is set.
 */
package com.zaltalix.cst.model.params;

/**
 * An AddNotice that names the notice it replaces.
 */
public class EditNotice extends AddNotice {

	private int noticeNo;

	public void setNoticeNo(int noticeNo) {
		this.noticeNo = noticeNo;
	}

}
