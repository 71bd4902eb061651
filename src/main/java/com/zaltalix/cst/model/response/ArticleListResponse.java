/*
 * Models a response whose data holds a list of Article entries.
 */
package com.zaltalix.cst.model.response;

import java.util.List;

public class ArticleListResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {

		private List<Article> list;

		public List<Article> getList() {
			return list;
		}

	}

	/**
	 * Fields are public and have no getters, unlike the wrapper classes above it.
	 */
	public class Article {

		public int maId;

		public String tagName;

		public String title;

		public String createTime;

		public String imgUrl;
	}
}
