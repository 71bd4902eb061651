/*
 * Models a response listing ChatUser entries with login name, user name, mobile, head image and
 * organisation name.
 */
package com.zaltalix.cst.model.response;

import java.util.List;

public class ChatSearchResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {

		private List<ChatUser> list;

		public List<ChatUser> getList() {
			return list;
		}

	}

	/**
	 * Identical in fields to ChatUserResponse.ChatUser but a distinct type, so lists of one cannot
	 * be passed where the other is expected.
	 */
	public class ChatUser {

		private String loginName;
		private String userName;
		private String mobile;
		private String headImg;
		private String orgName;

		public String getLoginName() {
			return loginName;
		}

		public String getUserName() {
			return userName;
		}

		public String getMobile() {
			return mobile;
		}

		public String getHeadImg() {
			return headImg;
		}

		public String getOrgName() {
			return orgName;
		}

	}
}
