/*
 * Models a list response of Tender entries with ocNo, title, create, begin and end times, and a
 * validStr.
 */
package com.zaltalix.cst.model.response;

import java.util.List;

public class OffLineCourseListResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {

		private List<Tender> list;

		public List<Tender> getList() {
			return list;
		}

	}

	public class Tender {

		/**
		 * The same int id type that OffLineDetailsParams carries.
		 */
		private int ocNo;

		private String title;

		private String createTime;

		/**
		 * Times are kept as Strings; any parsing or comparison happens outside this class.
		 */
		private String beginTime;

		private String endTime;

		private String validStr;

		public String getTitle() {
			return title;
		}

		public String getCreateTime() {
			return createTime;
		}

		public int getOcNo() {
			return ocNo;
		}

		public String getBeginTime() {
			return beginTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public String getValidStr() {
			return validStr;
		}

	}
}
