/*
 * Models a list response of Cooper summaries with square number, title, publish time, role,
 * status, image URLs string, lawyer name and mobile.
 */
package com.zaltalix.cst.model.response;

import java.util.List;

public class CooperListResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {

		private List<Cooper> list;

		public List<Cooper> getList() {
			return list;
		}
	}

	public class Cooper {

		private int squareNo;
		
		private String title;

		private String publishTime;
		
		private CommMap role;

		private CommMap status;

		/**
		 * A single String despite the plural name; any splitting is left to callers.
		 */
		private String imgUrls;

		private String lawyerName;

		private String mobile;

		public String getTitle() {
			return title;
		}

		public CommMap getStatus() {
			return status;
		}

		public int getSquareNo() {
			return squareNo;
		}

		public String getLawyerName() {
			return lawyerName;
		}

		public String getPublishTime() {
			return publishTime;
		}

		public String getMobile() {
			return mobile;
		}

		public String getImgUrls() {
			return imgUrls;
		}
		
		public CommMap getRole() {
			return role;
		}
		
		/**
		 * The only setter in Cooper, letting callers replace role after construction.
		 */
		public void setRole(CommMap role) {
			this.role = role;
		}

	}
}
