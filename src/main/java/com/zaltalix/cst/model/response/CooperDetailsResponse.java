/*
 * Models a detailed response whose Data carries square number, Lawyer, image URL, type, status,
 * phone, title, province, city and content. Lawyer holds name, mobile, sex, head image, address
 * and work year, all as strings.
 */
package com.zaltalix.cst.model.response;

import java.io.Serializable;

public class CooperDetailsResponse extends BaseResponse implements Serializable {

	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * An inner class keeps a hidden reference to its enclosing CooperDetailsResponse, so Java
	 * serialization of Data writes that outer object too, which requires the outer class to be
	 * Serializable, as it is.
	 */
	public class Data implements Serializable{

		private int squareNo;

		private Lawyer lawyer;

		private String imgUrl;

		private CommMap type;

		private CommMap status;

		private String phone;

		private String title;
		
		private CommMap province;
		
		private CommMap city;
		
		private String content;

		public String getPhone() {
			return phone;
		}

		public String getTitle() {
			return title;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public CommMap getProvince() {
			return province;
		}

		public CommMap getCity() {
			return city;
		}

		public CommMap getType() {
			return type;
		}

		public String getContent() {
			return content;
		}

		public int getSquareNo() {
			return squareNo;
		}

		public CommMap getStatus() {
			return status;
		}

		public Lawyer getLawyer() {
			return lawyer;
		}

	}

	/**
	 * The same hidden outer reference applies here; workYear is a String, not a number.
	 */
	public class Lawyer implements Serializable {

		private String lawyerName;

		private String mobile;

		private String sex;

		private String headImg;

		private String address;

		private String workYear;

		public String getLawyerName() {
			return lawyerName;
		}

		public String getMobile() {
			return mobile;
		}

		public String getSex() {
			return sex;
		}

		public String getHeadImg() {
			return headImg;
		}

		public String getAddress() {
			return address;
		}

		public String getWorkYear() {
			return workYear;
		}

	}
}
