/*
 * Sets a new password once a mobile number and code have been checked. initArgs reads the mobile
 * and the verify code from the starting intent, and the submit button checks the two password
 * fields. A successful reset returns to the login screen. The callback shows a loading dialog
 * while the request runs and hides it on success or failure.
 */
package com.zaltalix.cst.register.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.model.params.SetPwdUser;
import com.zaltalix.cst.model.response.BaseResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.utils.DebugLog;
import com.zaltalix.cst.utils.MD5Util;
import com.zaltalix.cst.utils.StringUtils;
import com.zaltalix.cst.utils.ToastUtils;

import org.apache.http.Header;

/**
 * 重置密码: the new password twice, for the mobile and code checked by ForgetPwdActivity.
 */
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {
	private NetManger mNetManger;
	private EditText passwordEt, passwordAgainEt;
	private String mMobile, mVerify;

	@Override
	public void initArgs() {
		// Both extras come from the starting intent and are null if it lacks them; they are sent
		// unchanged together with the new password.
		mMobile = getIntent().getStringExtra("mobile");
		mVerify = getIntent().getStringExtra("verify");
	}

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_reset_password);
		setTitleContent("重置密码");
		passwordEt = (EditText) findViewById(R.id.password_et);
		passwordAgainEt = (EditText) findViewById(R.id.password_again_et);
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
		findViewById(R.id.submit_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit_btn) {
			String password = passwordEt.getText().toString();
			String passwordAgain = passwordAgainEt.getText().toString();
			// An empty password stops here before the match check, so two empty fields report
			// emptiness rather than a mismatch.
			if (StringUtils.isEmptyWithToast("密码不能为空,请您重新输入。", password)) {
				return;
			}
			// Exact, case-sensitive comparison, so "abc" and "abc " count as different.
			if (!password.equals(passwordAgain)) {
				ToastUtils.showToast("两次输入的密码不一致");
				return;
			}
			// Hashed as the login sends it.
			mNetManger.reSetPwd(new SetPwdUser(mMobile, MD5Util.MD5Encode(password), mVerify),
					new ResetPwdCallBack());
		}
	}

	private class ResetPwdCallBack extends BaseJsonHttpResponseHandler<BaseResponse> {

		@Override
		public void onStart() {
			super.onStart();
			showLoadingProgressDialog();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResponse response) {
			hideLoadingProgressDialog();
			DebugLog.i(rawJsonResponse);
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				ToastUtils.showToast("密码重置成功,请登录");
				Intent intent = new Intent(mContext, LoginActivity.class);
				// CLEAR_TOP finishes any screens above an existing LoginActivity in the task, so
				// going back from login does not return into the reset flow.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Also finishes this screen in case LoginActivity was not already in the stack.
				finish();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
				BaseResponse errorResponse) {
			hideLoadingProgressDialog();
			handleOnFailure();
		}

		@Override
		protected BaseResponse parseResponse(String rawJsonData, boolean isFailure)
				throws Throwable {
			// Parsed as a BaseResponse because only the status is checked.
			return mGson.fromJson(rawJsonData, BaseResponse.class);
		}
	}
}
