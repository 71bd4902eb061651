/*
 * Models one remind with number, title, content, beforeTime and type as CommMap, and remindTime as
 * a String.
 */
package com.zaltalix.cst.model.response;

import java.io.Serializable;

public class RemindDetailsResponse extends BaseResponse implements Serializable {

	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * Inner class, so serializing Data also writes the enclosing RemindDetailsResponse, which
	 * requires the outer class to be Serializable too, as it is.
	 */
	public class Data implements Serializable {

		private int remindNo;

		private String title;

		private String content;

		private CommMap beforeTime;

		private String remindTime;

		private CommMap type;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public CommMap getBeforeTime() {
			return beforeTime;
		}

		public String getRemindTime() {
			return remindTime;
		}

		public CommMap getType() {
			return type;
		}

		public int getRemindNo() {
			return remindNo;
		}

	}
}
