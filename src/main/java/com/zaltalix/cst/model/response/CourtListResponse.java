/*
 * Models a list response of Court summaries with number, name, image URL and county.
 */
package com.zaltalix.cst.model.response;

import java.util.List;

public class CourtListResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {

		private List<Court> list;

		public List<Court> getList() {
			return list;
		}

	}

	/**
	 * Holds a subset of the fields of CourtDetailsResponse.Data, as a separate class.
	 */
	public class Court {

		private int courtNo;

		private String name;

		private String imgUrl;

		private CommMap county;

		public int getCourtNo() {
			return courtNo;
		}

		public String getName() {
			return name;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public CommMap getCounty() {
			return county;
		}

	}
}
