/*
 * Response whose data holds one course's title, creation time and content. None of them has a
 * setter, so only deserialization fills them.
 */
package com.zaltalix.cst.model.response;

public class BidsDetailsResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * One offline course with its full content.
	 */
	public class Data {

		private String title;

		private String createTime;

		private String content;

		public String getTitle() {
			return title;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getContent() {
			return content;
		}

	}
}
