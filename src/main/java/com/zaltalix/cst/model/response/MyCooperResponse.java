/*
 * Models a list response of MyCooper entries with square number, title, publish time, status and
 * image URLs.
 */
package com.zaltalix.cst.model.response;

import java.util.List;

public class MyCooperResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {

		private List<MyCooper> list;

		public List<MyCooper> getList() {
			return list;
		}
	}

	/**
	 * Like CooperListResponse.Cooper but without role, lawyer name or mobile; the two are
	 * unrelated types.
	 */
	public class MyCooper {

		private int squareNo;
		
		private String title;

		private String publishTime;
		
		private CommMap status;

		private String imgUrls;

		public String getTitle() {
			return title;
		}

		public String getPublishTime() {
			return publishTime;
		}

		public CommMap getStatus() {
			return status;
		}

		public String getImgUrls() {
			return imgUrls;
		}

		public int getSquareNo() {
			return squareNo;
		}
	}
}
