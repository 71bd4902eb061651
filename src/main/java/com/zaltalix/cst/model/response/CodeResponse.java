/*
 * Models a response whose data is a Message holding an smsMessageId and a dateCreated string.
 */
package com.zaltalix.cst.model.response;

public class CodeResponse extends BaseResponse {

	private Message data;

	public Message getData() {
		return data;
	}

	public class Message {

		private String smsMessageId;

		private String dateCreated;

		public String getSmsMessageId() {
			return smsMessageId;
		}

		public String getDateCreated() {
			return dateCreated;
		}

	}
}
