/*
 * A LitePal row for the current user. The profile fields have getters only, userNo can be both
 * read and set, and password and isLogin can only be set. A sex that was never filled reads as 0,
 * which MineInfoActivity shows as 男.
 */
package com.zaltalix.cst.model.database;

import org.litepal.crud.DataSupport;

/**
 * The logged-in user: the profile as mineQuery returns it, plus the local login state. isLogin is
 * 1 while logged in and 0 after logout; password is kept only with "remember password".
 */
public class User extends DataSupport {

	private String userNo;

	private String password;

	private int isLogin;

	private String lawyerName;

	private String mobile;

	/**
	 * 0 for 男, 1 for 女, the spinner position UserUpdateActivity sends.
	 */
	private int sex;

	private String headImg;

	private String address;

	/**
	 * Kept as text and shown as it is by MineInfoActivity.
	 */
	private String workYear;

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setIsLogin(int isLogin) {
		this.isLogin = isLogin;
	}

	public String getLawyerName() {
		return lawyerName;
	}

	public String getMobile() {
		return mobile;
	}

	public int getSex() {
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
