/*
 * Login screen. initData loads the remember-password flag, the app version and the mobile number
 * from the last stored User row, and jumps straight to MainActivity if the user chose to remember
 * the password and the app is already logged in. Login is two requests in a row: LoginBack
 * receives the user number and stores it in CstApplication, then MineCallBack fetches the profile,
 * saves it as a new User row and opens MainActivity. The raw password stays in mPassword for
 * saving, while only its MD5 hash is sent.
 */
package com.zaltalix.cst.register.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.zaltalix.cst.CstApplication;
import com.zaltalix.cst.MainActivity;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.model.database.User;
import com.zaltalix.cst.model.response.MineInfoResponse;
import com.zaltalix.cst.model.response.UserNoResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.utils.DebugLog;
import com.zaltalix.cst.utils.DeviceUtils;
import com.zaltalix.cst.utils.MD5Util;
import com.zaltalix.cst.utils.StringUtils;
import com.zaltalix.cst.utils.ToastUtils;
import com.zaltalix.cst.utils.UserUtils;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

import java.util.List;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Mirrors the flag kept by UserUtils. The checkbox listener keeps the two in step.
	 */
	private boolean mIsRememberPwd;
	private NetManger mNetManger;
	private CheckBox remPwdCb;
	private EditText userNameEt, passwordEt;
	/**
	 * mUserNo comes from the login reply and is copied onto the saved profile. lastUserName stays
	 * null when no User row exists.
	 */
	private String mUserName, mPassword, mUserNo, mVersionName, lastUserName;

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
		mIsRememberPwd = UserUtils.isRememberPwd();
		mVersionName = DeviceUtils.getVersionName(getApplicationContext());
		// Each login stores a row; the latest one is the last user.
		List<User> users = DataSupport.where().find(User.class);
		// An empty table leaves lastUserName null, so initView leaves the mobile field blank.
		if (!users.isEmpty())
			lastUserName = users.get(users.size() - 1).getMobile();

		// finish() removes the login screen, so going back from MainActivity does not return here.
		if (mIsRememberPwd && CstApplication.getInstance().isLogined()) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_login);
		userNameEt = (EditText) findViewById(R.id.user_name_et);
		passwordEt = (EditText) findViewById(R.id.password_et);
		remPwdCb = (CheckBox) findViewById(R.id.remember_pwd_cb);
		TextView versionTv = (TextView) findViewById(R.id.version_tv);

		remPwdCb.setChecked(mIsRememberPwd);
		// The version_name string is used as a format pattern that receives the version name.
		if (!TextUtils.isEmpty(mVersionName))
			versionTv.setText(String.format(
					mResources.getString(R.string.version_name), mVersionName));

		if (!TextUtils.isEmpty(lastUserName))
			userNameEt.setText(lastUserName);
		// A stored password is only prefilled when the remember option is on.
		if (mIsRememberPwd && !TextUtils.isEmpty(UserUtils.getUserPwd()))
			passwordEt.setText(UserUtils.getUserPwd());
	}

	@Override
	public void initEvent() {
		findViewById(R.id.forget_psw_tv).setOnClickListener(this);
		findViewById(R.id.register_new_tv).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);

		remPwdCb.setOnCheckedChangeListener(this);
	}

	@Override
	public void initArgs() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_psw_tv:
			Intent forgetIntent = new Intent(mContext, ForgetPwdActivity.class);
			startActivity(forgetIntent);
			break;
		case R.id.register_new_tv:
			Intent registerIntent = new Intent(mContext, RegisterForLawerActivity.class);
			startActivity(registerIntent);
			break;
		case R.id.login_btn:
			// The server receives the MD5 hash from MD5Util. The plain text stays in mPassword for
			// MineCallBack.
			if (checkInfo()) {
				mNetManger.login(mUserName, MD5Util.MD5Encode(mPassword),
						new LoginBack());
			}
			break;
		}
	}

	/**
	 * Reads both fields into mUserName and mPassword. If StringUtils.isEmpty reports them empty,
	 * it shows a toast and returns false.
	 */
	private boolean checkInfo() {
		boolean flag = false;
		mUserName = userNameEt.getText().toString();
		mPassword = passwordEt.getText().toString();
		if (StringUtils.isEmpty(mUserName, mPassword)) {
			ToastUtils.showToast("用户名或者密码不能为空!");
		} else {
			flag = true;
		}

		return flag;
	}

	/**
	 * The flag is saved as soon as it changes. Checking the box also saves the current password if
	 * one is typed; unchecking only changes the flag.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mIsRememberPwd = isChecked;
		UserUtils.setIsRemPwd(isChecked);
		if (isChecked) {
			mPassword = passwordEt.getText().toString();
			if (!TextUtils.isEmpty(mPassword)) {
				UserUtils.saveUserPwd(mPassword);
			}
		}
	}

	/**
	 * First step of the login: it checks the status, then takes the user number and starts the
	 * profile request.
	 */
	private class LoginBack extends
			BaseJsonHttpResponseHandler<UserNoResponse> {

		@Override
		public void onStart() {
			super.onStart();
			showLoadingProgressDialog();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, UserNoResponse response) {
			DebugLog.i("loginActivity"+rawJsonResponse);
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				// A reply with no data or an empty user number stops here with a toast, and no
				// profile request is made.
				if(response.data != null && !TextUtils.isEmpty(response.data.getUserNo())) {
					mUserNo = response.data.getUserNo();
					CstApplication.getInstance().setUserNo(mUserNo);
					mNetManger.mineQuery(new MineCallBack());
				} else {
					ToastUtils.showToast("获取用户信息失败!");
				}
			}
			// The dialog is hidden right after mineQuery is queued, so the profile request runs
			// without it.
			hideLoadingProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData, UserNoResponse response) {
			hideLoadingProgressDialog();
			DebugLog.i(rawJsonData);
			handleOnFailure();
		}

		@Override
		protected UserNoResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			// On failure no body is parsed, so onFailure receives a null response.
			return !isFailure ? mGson.fromJson(rawJsonData,
					UserNoResponse.class) : null;
		}

	}

	/**
	 * Second step of the login: it saves the profile and opens the main screen.
	 */
	private class MineCallBack extends
			BaseJsonHttpResponseHandler<MineInfoResponse> {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, MineInfoResponse response) {
			DebugLog.i(rawJsonResponse);
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				User user = response.data;
				// Marks the row as logged in. The password is stored on the row and in UserUtils
				// only when the remember option is on.
				user.setIsLogin(1);
				if (mIsRememberPwd) {
					user.setPassword(mPassword);
					UserUtils.saveUserPwd(mPassword);
				}
				// Copies the user number from the login step onto the profile row.
				user.setUserNo(mUserNo);
				// Each save adds a row, and initData reads the last row as the most recent user on
				// the next launch.
				user.save();

				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				MineInfoResponse response) {
			handleOnFailure();
		}

		@Override
		protected MineInfoResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, MineInfoResponse.class);

		}
	}
}
