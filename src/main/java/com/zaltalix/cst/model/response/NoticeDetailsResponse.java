/*
 * Response that carries one notice's details in data, which are read only through getters. event
 * arrives as a CommMap, and its key is the int dictionary code that AddNotice.setEvent takes. So
 * an edit form can be filled in from these getters and sent back as an EditNotice.
 */
package com.zaltalix.cst.model.response;

import java.io.Serializable;

public class NoticeDetailsResponse extends BaseResponse implements Serializable {

	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * Serializable, so the details screen can hand it to the edit screen as an extra.
	 */
	public class Data implements Serializable {

		/**
		 * The number that EditNotice.setNoticeNo needs to name this notice when it is edited.
		 */
		private int noticeNo;

		private String title;

		/**
		 * Date and time joined by one space.
		 */
		private String noticeTime;

		private CommMap event;

		private String location;

		private String addressee;

		private String sender;

		private String remark;

		public int getNoticeNo() {
			return noticeNo;
		}

		public String getTitle() {
			return title;
		}

		public String getNoticeTime() {
			return noticeTime;
		}

		public CommMap getEvent() {
			return event;
		}

		public String getLocation() {
			return location;
		}

		public String getAddressee() {
			return addressee;
		}

		public String getSender() {
			return sender;
		}

		public String getRemark() {
			return remark;
		}

	}
}
