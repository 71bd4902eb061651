/*
 * Models a response whose data is one CaseProcess with number, title, image URL, publish time and
 * content.
 */
package com.zaltalix.cst.model.response;

public class CaseProcessDetailsResponse extends BaseResponse {

	private CaseProcess data;

	public CaseProcess getData() {
		return data;
	}

	/**
	 * Has the same fields as CaseProcessListResponse.CaseProcess plus content, but it is a
	 * separate type that cannot be assigned to that one.
	 */
	public class CaseProcess {

		private int caseProcessNo;

		private String title;

		private String imgUrl;

		private String publishTime;

		private String content;

		public String getTitle() {
			return title;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public String getPublishTime() {
			return publishTime;
		}

		public int getCaseProcessNo() {
			return caseProcessNo;
		}

		public String getContent() {
			return content;
		}

	}
}
