/*
 * Registration screen: the user asks for an SMS code for a mobile number, then submits the mobile,
 * the code and a password. initData builds a 60-second countdown, initView finds the views, and
 * onClick routes the two buttons. A successful code request starts the countdown, which keeps the
 * send button unclickable until it ends, and a successful registration closes the screen. Both
 * network callbacks show a loading dialog when they start and hide it on every outcome.
 */
package com.zaltalix.cst.register.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.model.params.RegisterLawerUser;
import com.zaltalix.cst.model.response.BaseResponse;
import com.zaltalix.cst.model.response.CodeResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.utils.DebugLog;
import com.zaltalix.cst.utils.StringUtils;
import com.zaltalix.cst.utils.ToastUtils;

import org.apache.http.Header;

/**
 * 注册: mobile, SMS code and password; a registered user goes back to the login screen.
 */
public class RegisterForLawerActivity extends BaseActivity implements View.OnClickListener {
	private Button mSendCodeBt;
	private NetManger mNetManger;
	private EditText mobileEt, codeEt, passwordEt;
	private String mMobile, mCode, mPassword;
	private CountDownTimer mCountDownTimer;

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
		// 60000 ms in total, ticking every 1000 ms. The timer is only built here and starts after
		// the server accepts a code request; by then initView has set mSendCodeBt.
		mCountDownTimer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Set on every tick, so the button stays disabled for the whole wait. The label
				// shows whole seconds left: 42500 ms left shows 42.
				mSendCodeBt.setClickable(false);
				mSendCodeBt.setText(millisUntilFinished / 1000 + "秒后重新获取验证码");
			}

			@Override
			public void onFinish() {
				// Re-enables the button and restores its normal label once the 60 seconds are up.
				mSendCodeBt.setClickable(true);
				mSendCodeBt.setText(mResources.getString(R.string.login_receive_code));
			}
		};
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_register);
		setTitleContent("注册");
		mobileEt = (EditText) findViewById(R.id.mobile_et);
		codeEt = (EditText) findViewById(R.id.code_et);
		passwordEt = (EditText) findViewById(R.id.password_et);
		mSendCodeBt = (Button) findViewById(R.id.send_code_btn);
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
		findViewById(R.id.register_btn).setOnClickListener(this);
		mSendCodeBt.setOnClickListener(this);
	}

	@Override
	public void initArgs() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.register_btn:
				// checkInfo reads all three fields into mMobile, mCode and mPassword, so the
				// request is built from what is on screen at the moment of the tap.
				if (checkInfo()) {
					// Arguments follow RegisterLawerUser's constructor order: password, mobile,
					// code.
					mNetManger.registerForLawer(new RegisterLawerUser(mPassword, mMobile, mCode),
							new RegisterCallBack());
				}
				break;
			case R.id.send_code_btn:
				// Read again here because a code can be requested before any registration attempt;
				// the value is shared with checkInfo through mMobile.
				mMobile = mobileEt.getText().toString();
				// When the mobile is empty, no code request is sent.
				if (!StringUtils.isEmptyWithToast(R.string.err_mobile, mMobile)) {
					mNetManger.sendCode(mMobile, new SendCodeBack());
				}
				break;
		}
	}

	private boolean checkInfo() {
		mMobile = mobileEt.getText().toString();
		mCode = codeEt.getText().toString();
		mPassword = passwordEt.getText().toString();
		// Short-circuits, so only the first empty field is reported and the later checks don't
		// run: an empty mobile stops the check before the code is looked at.
		return !StringUtils.isEmptyWithToast("手机号不能为空,请您重新输入.", mMobile)
				&& !StringUtils.isEmptyWithToast("验证码不能为空,请您重新输入。", mCode)
				&& !StringUtils.isEmptyWithToast("密码不能为空,请您重新输入。", mPassword);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks so that they no longer update the button once the screen is
		// destroyed.
		mCountDownTimer.cancel();
	}

	/**
	 * Handles the code request. parseResponse turns the raw JSON into a CodeResponse with the
	 * activity's Gson before onSuccess or onFailure receives it.
	 */
	private class SendCodeBack extends BaseJsonHttpResponseHandler<CodeResponse> {

		@Override
		public void onStart() {
			super.onStart();
			showLoadingProgressDialog();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CodeResponse response) {
			hideLoadingProgressDialog();
			DebugLog.i(rawJsonResponse);
			// The countdown starts only when NetResponseUtils.checkResponseStatus accepts both the
			// HTTP status and the parsed response; otherwise the button stays usable.
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				ToastUtils.showToast(R.string.send_code_success);
				mCountDownTimer.start();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
				CodeResponse errorResponse) {
			hideLoadingProgressDialog();
			// Logs the HTTP status and raw body, joined by a colon, before showing the generic
			// error toast.
			DebugLog.i(statusCode + ":" + rawJsonData);
			ToastUtils.showToast(R.string.err_get_code);
		}

		@Override
		protected CodeResponse parseResponse(String rawJsonData, boolean isFailure)
				throws Throwable {
			return mGson.fromJson(rawJsonData, CodeResponse.class);
		}
	}

	/**
	 * Follows the same pattern for registration, parsed as a plain BaseResponse because only its
	 * status is checked.
	 */
	private class RegisterCallBack extends BaseJsonHttpResponseHandler<BaseResponse> {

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
				ToastUtils.showToast("注册成功,请登录");
				// finish returns to the screen below this one in the back stack.
				finish();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
				BaseResponse errorResponse) {
			hideLoadingProgressDialog();
			// The dialog is hidden first, and the rest of the failure handling is left to
			// BaseActivity.handleOnFailure.
			handleOnFailure();
		}

		@Override
		protected BaseResponse parseResponse(String rawJsonData, boolean isFailure)
				throws Throwable {
			return mGson.fromJson(rawJsonData, BaseResponse.class);
		}
	}
}
