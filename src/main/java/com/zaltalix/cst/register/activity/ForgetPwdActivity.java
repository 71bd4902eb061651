/*
 * Screen for the first step of a password reset. A click on the send button requests an SMS code
 * for the typed mobile number, and a successful reply starts a 60-second countdown that locks the
 * button. While the screen is alive, a registered SMS receiver fills the code field from a
 * matching incoming message. Next checks the mobile number and code with the server and, on
 * success, opens ResetPwdActivity with both values. The fields mMobile and mCode are set by the
 * check methods at click time and are read later by the callbacks.
 */
package com.zaltalix.cst.register.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.model.params.CheckCodeParams;
import com.zaltalix.cst.model.response.BaseResponse;
import com.zaltalix.cst.model.response.CodeResponse;
import com.zaltalix.cst.model.response.UserNoResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.utils.DebugLog;
import com.zaltalix.cst.utils.StringUtils;
import com.zaltalix.cst.utils.ToastUtils;

import org.apache.http.Header;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	private Button mSendCodeBt;
	private NetManger mNetManger;
	/**
	 * Set by checkMobileNull or checkMobile on each click. CheckCodeCallBack forwards it to
	 * ResetPwdActivity.
	 */
	private String mMobile;
	private EditText mobileEt , codeEt;
	/**
	 * Set by checkCode and forwarded as the "verify" extra once the server accepts it.
	 */
	private String mCode;
	/**
	 * Started only after a successful send and cancelled in onDestroy.
	 */
	private CountDownTimer mCountDownTimer;
	/**
	 * Registered in initData and unregistered in onDestroy, so it only receives messages while
	 * this screen exists.
	 */
	private ForgetPwdCodeReceiver mPwdCodeReceiver;
	
	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
		// Receiving this system broadcast requires the RECEIVE_SMS permission.
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		mPwdCodeReceiver = new ForgetPwdCodeReceiver();
		registerReceiver(mPwdCodeReceiver, filter);
		
		// Runs for 60000 ms and ticks every 1000 ms. Integer division turns, for example, 45999 ms
		// left into the label 45.
		mCountDownTimer = new CountDownTimer(60000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				// Disabling clicks on every tick keeps the button locked for the whole countdown.
				mSendCodeBt.setClickable(false);
				mSendCodeBt.setText(millisUntilFinished / 1000 + "秒后重新获取验证码");
			}
			
			@Override
			public void onFinish() {
				// When the countdown ends, the button can be clicked again and shows the normal
				// send text.
				mSendCodeBt.setClickable(true);
				mSendCodeBt.setText(mResources.getString(R.string.login_receive_code));
			}
		};
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_forget_password);
		setTitleContent("忘记密码");
		mobileEt = (EditText) findViewById(R.id.mobile_et);
		codeEt = (EditText)findViewById(R.id.code_et);
		mSendCodeBt = (Button) findViewById(R.id.send_code_btn);
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
		findViewById(R.id.next_btn).setOnClickListener(this);
		mSendCodeBt.setOnClickListener(this);
	}

	@Override
	public void initArgs() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.next_btn:
				// The && short-circuits, so the code is only read and checked once the mobile
				// number is non-empty, and at most one toast appears.
				if(checkMobileNull() && checkCode()) {
					CheckCodeParams params = new CheckCodeParams(mMobile,mCode);
					mNetManger.checkCode(params, new CheckCodeCallBack());
				}
				break;
			case R.id.send_code_btn:
				// Uses the err_mobile resource as its message, while Next uses literal messages.
				if(checkMobile()) {
					mNetManger.sendCodeForgetPwd(mMobile, new ForgetPwdSendCodeBack());
				}
				break;
		}
	}
	
	/**
	 * Reads the field fresh on every call and negates isEmptyWithToast, which is given the message
	 * to show.
	 */
	private boolean checkMobileNull() {
		mMobile = mobileEt.getText().toString();
		return !StringUtils.isEmptyWithToast("手机号不能为空,请您重新输入.", mMobile);
	}
	
	private boolean checkCode() {
		mCode = codeEt.getText().toString();
		return !StringUtils.isEmptyWithToast("验证码不能为空,请您重新输入。", mCode);
	}
	
	private boolean checkMobile() {
		mMobile = mobileEt.getText().toString();
		return !StringUtils.isEmptyWithToast(R.string.err_mobile, mMobile);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering balances the registerReceiver call in initData. Cancelling stops later
		// ticks from touching this screen's button.
		unregisterReceiver(mPwdCodeReceiver);
		mCountDownTimer.cancel();
	}
	
	/**
	 * The loading dialog is shown on start and hidden on both outcomes. The countdown starts only
	 * when checkResponseStatus passes, so a failed send leaves the button clickable.
	 */
	private class ForgetPwdSendCodeBack extends BaseJsonHttpResponseHandler<CodeResponse> {

		@Override
		public void onStart() {
			super.onStart();
			showLoadingProgressDialog();
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CodeResponse response) {
			hideLoadingProgressDialog();
			DebugLog.i(rawJsonResponse);
			if(NetResponseUtils.checkResponseStatus(statusCode, response)) {
				ToastUtils.showToast(R.string.send_code_success);
				mCountDownTimer.start();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
				CodeResponse errorResponse) {
			hideLoadingProgressDialog();
			DebugLog.i(statusCode+":"+rawJsonData);
			// Transport failures always show the same generic message, whatever the body says.
			ToastUtils.showToast(R.string.err_get_code);
		}

		@Override
		protected CodeResponse parseResponse(String rawJsonData, boolean isFailure)
				throws Throwable {
			// Parses the raw JSON with the activity's mGson for both success and failure bodies.
			return mGson.fromJson(rawJsonData, CodeResponse.class);
		}
		
	}
	
	/**
	 * On success, the mobile number and code pass to ResetPwdActivity as the "mobile" and "verify"
	 * extras.
	 */
	private class CheckCodeCallBack extends BaseJsonHttpResponseHandler<BaseResponse> {

		@Override
		public void onStart() {
			super.onStart();
			showLoadingProgressDialog();
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResponse response) {
			hideLoadingProgressDialog();
			DebugLog.i(rawJsonResponse+":"+response);
			if(NetResponseUtils.checkResponseStatus(statusCode, response)) {
				Intent intent = new Intent(mContext, ResetPwdActivity.class);
				intent.putExtra("mobile", mMobile);
				intent.putExtra("verify", mCode);
				startActivity(intent);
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
			// The body is parsed as UserNoResponse, a BaseResponse subtype, so checkResponseStatus
			// can read err and errMsg. Its data field is not used here.
			return mGson.fromJson(rawJsonData, UserNoResponse.class);
		}
		
	}
	
	// Reads the 6-digit verification code from the incoming SMS and fills it in
	private class ForgetPwdCodeReceiver extends BroadcastReceiver {

		/**
		 * Each PDU is decoded on its own, and any matching one overwrites the code field.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// The "pdus" extra holds the raw byte arrays of the message parts.
			Object[] pdus=(Object[])bundle.get("pdus");
			for(Object pdu : pdus){
				byte[] pdub=(byte[])pdu;
				SmsMessage sms=SmsMessage.createFromPdu(pdub);
				String message = sms.getMessageBody();
				String sender = sms.getOriginatingAddress();
				if(!StringUtils.isEmpty(sender,message)) {
					// Only messages from one fixed sender number are parsed.
					if(sender.equals("1065500000000000000")) {
						int index = message.indexOf("是");
						// Example: with the marker at index 10, the message needs at least 17
						// characters, and substring(11, 17) takes the six characters after the
						// marker. index > 0 also skips a marker at position 0 or a missing one
						// (-1).
						if(index > 0 && message.length() >= index + 7) {
							String code = message.substring(index + 1, index + 7);
							if(!TextUtils.isEmpty(code) && code.length() == 6) {
								codeEt.setText(code);
							}
						}
					}
				}
			}
		}
		
	}
}
