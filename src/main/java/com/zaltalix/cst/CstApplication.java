/*
 * Keeps process-wide state on static fields. onCreate records the instance, the application
 * context and the screen size in pixels, then restores the logged-in user from the LitePal
 * database. The static resource and toast helpers read mContext, so they work only after onCreate
 * has run. The user number is kept apart from mCurrentUser, and isLogined fills it only while it
 * is empty, so a number set earlier through setUserNo wins.
 */
package com.zaltalix.cst;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zaltalix.cst.model.database.User;
import com.zaltalix.cst.utils.ToastUtils;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * The application: shared context, screen size, and the logged-in user. The user is the stored
 * User row whose isLogin is 1, so a login outlives a restart.
 */
public class CstApplication extends Application {
	public static Context mContext;
	public static int mScreenWidth;
	public static int mScreenHeight;
	private static CstApplication mInstance;

	/** The stored user that is logged in, or null; isLogined() refreshes it. */
	public User mCurrentUser;
	private String mUserNo;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		mContext = getApplicationContext();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		// Restores the user that was logged in before the restart.
		isLogined();
	}

	public static CstApplication getInstance() {
		return mInstance;
	}

	public String getUserNo() {
		return mUserNo;
	}

	public void setUserNo(String userNo) {
		mUserNo = userNo;
	}

	/**
	 * True when a stored user has isLogin 1. That user (the latest saved one) becomes
	 * mCurrentUser, and its number the user number when none is set.
	 */
	public boolean isLogined() {
		List<User> users = DataSupport.where("isLogin = ?", "1").find(User.class);
		if (users == null || users.isEmpty()) {
			// Clears mCurrentUser once no row has isLogin 1, but mUserNo keeps whatever value it
			// had.
			mCurrentUser = null;
			return false;
		}
		mCurrentUser = users.get(users.size() - 1);
		if (TextUtils.isEmpty(mUserNo)) {
			mUserNo = mCurrentUser.getUserNo();
		}
		return true;
	}

	/**
	 * Reads through mContext, so a call before onCreate throws a NullPointerException.
	 */
	public static String getResString(int resId) {
		return mContext.getResources().getString(resId);
	}

	public static int getResColor(int resId) {
		return mContext.getResources().getColor(resId);
	}

	public static void showToast(int resId) {
		ToastUtils.showToast(resId);
	}
}
