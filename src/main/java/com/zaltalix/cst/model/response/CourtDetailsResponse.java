/*
 * Models one court with number, name, present text, county, image URL, address, mobile and a list
 * of Hall entries, each with a number and a name.
 */
package com.zaltalix.cst.model.response;

import java.util.List;

public class CourtDetailsResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {

		private int courtNo;

		private String name;

		private String present;

		private CommMap county;

		private String imgUrl;

		private String address;

		private String mobile;

		/**
		 * getCourtHall returns this reference as-is, so callers share and can modify the list.
		 */
		private List<Hall> courtHall;

		public int getCourtNo() {
			return courtNo;
		}

		public String getName() {
			return name;
		}

		public String getPresent() {
			return present;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public CommMap getCounty() {
			return county;
		}

		public String getAddress() {
			return address;
		}

		public String getMobile() {
			return mobile;
		}

		public List<Hall> getCourtHall() {
			return courtHall;
		}

	}

	/**
	 * Declared beside Data rather than inside it, so creating one needs only a
	 * CourtDetailsResponse instance.
	 */
	public class Hall {

		private int courtHallNo;

		private String name;

		public int getCourtHallNo() {
			return courtHallNo;
		}

		public String getName() {
			return name;
		}

	}
}
