/*
 * Models a list response of CourtNotic entries, each with a notice number and a title.
 */
package com.zaltalix.cst.model.response;

import java.util.List;

public class NoticListResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {

		private List<CourtNotic> list;

		public List<CourtNotic> getList() {
			return list;
		}

	}

	public class CourtNotic {

		/**
		 * The same int type as the noticeNo that NoticeQueryDeleteParams carries.
		 */
		private int noticeNo;

		private String title;

		public int getNoticeNo() {
			return noticeNo;
		}

		public String getTitle() {
			return title;
		}

	}
}
