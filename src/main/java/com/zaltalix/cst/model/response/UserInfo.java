/*
 * Reply model whose data carries a lawyer's name and mobile number, beside the status fields from
 * BaseResponse.
 */
package com.zaltalix.cst.model.response;

public class UserInfo extends BaseResponse{
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data{
		private String lawyerName;
		private String mobile;
		public String getLawyerName() {
			return lawyerName;
		}
		public String getMobile() {
			return mobile;
		}
		
	}
}
