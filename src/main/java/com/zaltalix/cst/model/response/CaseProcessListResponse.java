/*
 * Models a response whose data wraps a list of CaseProcess summaries with number, title, image URL
 * and publish time.
 */
package com.zaltalix.cst.model.response;

import java.util.List;

public class CaseProcessListResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {

		private List<CaseProcess> list;

		public List<CaseProcess> getList() {
			return list;
		}

	}

	/**
	 * Lacks the content field of the detail type in CaseProcessDetailsResponse; the two are
	 * unrelated classes.
	 */
	public class CaseProcess {

		private int caseProcessNo;

		private String title;

		private String imgUrl;

		private String publishTime;

		public int getCaseProcessNo() {
			return caseProcessNo;
		}

		public String getTitle() {
			return title;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public String getPublishTime() {
			return publishTime;
		}

	}
}
