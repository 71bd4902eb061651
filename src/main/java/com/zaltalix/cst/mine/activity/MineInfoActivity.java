/*
 * Shows the user's profile and sends each editable field to UserUpdateActivity. initEvent starts
 * mineQuery, and MineCallBack passes a usable answer to setView, which fills the views and
 * mSexValue. A tap goes through update, which starts the editor for a result. A RESULT_OK that
 * comes back with REQ_UPDATE queries the profile again, so the screen shows what the server saved.
 * The mobile number is shown but has no click listener.
 */
package com.zaltalix.cst.mine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.model.database.User;
import com.zaltalix.cst.model.response.MineInfoResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;

import org.apache.http.Header;

/**
 * 个人信息: the profile from mineQuery. Each field opens UserUpdateActivity, and the profile
 * reloads when an edit is saved.
 */
public class MineInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * onActivityResult checks this request code, so results from other started activities do not
	 * trigger a reload.
	 */
	private static final int REQ_UPDATE = 1;
	/** Sex is sent and stored as the position in UserUpdateActivity's list: 0 男, 1 女. */
	private static final String[] SEX_NAMES = { "男", "女" };
	private NetManger mNetManger;
	private ImageView mAvatarIv;
	private TextView mNameTv, mSexTv, mMobileTv, mAddressTv, mWorkYearTv;
	/**
	 * The stored sex code as text, "0" or "1". It stays null until a profile with a sex in range
	 * is shown, and until then the sex editor gets no current value.
	 */
	private String mSexValue;

	@Override
	public void initArgs() {
	}

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_mine_info);
		setTitleContent("个人信息");
		mAvatarIv = (ImageView) findViewById(R.id.mine_info_avatar_iv);
		mNameTv = (TextView) findViewById(R.id.mine_info_name_tv);
		mSexTv = (TextView) findViewById(R.id.mine_info_sex_tv);
		mMobileTv = (TextView) findViewById(R.id.mine_info_mobile_tv);
		mAddressTv = (TextView) findViewById(R.id.mine_info_address_tv);
		mWorkYearTv = (TextView) findViewById(R.id.mine_info_work_year_tv);
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
		mNameTv.setOnClickListener(this);
		mSexTv.setOnClickListener(this);
		mAddressTv.setOnClickListener(this);
		mWorkYearTv.setOnClickListener(this);
		mNetManger.mineQuery(new MineCallBack());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_info_name_tv:
			// Only the sex editor gets the current value. The other fields pass null, so update
			// leaves NAME_VALUE out of the intent.
			update("lawyerName", "姓名", null);
			break;
		case R.id.mine_info_sex_tv:
			update("sex", "性别", mSexValue);
			break;
		case R.id.mine_info_address_tv:
			update("address", "地址", null);
			break;
		case R.id.mine_info_work_year_tv:
			update("workYear", "从业年限", null);
			break;
		}
	}

	private void update(String key, String name, String nameValue) {
		Intent intent = new Intent(this, UserUpdateActivity.class);
		intent.putExtra(UserUpdateActivity.KEY, key);
		intent.putExtra(UserUpdateActivity.NAME, name);
		if (nameValue != null) {
			intent.putExtra(UserUpdateActivity.NAME_VALUE, nameValue);
		}
		startActivityForResult(intent, REQ_UPDATE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed edit leaves the screen as it is and sends no request.
		if (requestCode == REQ_UPDATE && resultCode == RESULT_OK) {
			mNetManger.mineQuery(new MineCallBack());
		}
	}

	private void setView(User user) {
		mNetManger.loadAvatarImage(user.getHeadImg(), mAvatarIv);
		mNameTv.setText(user.getLawyerName());
		mMobileTv.setText(user.getMobile());
		mAddressTv.setText(user.getAddress());
		mWorkYearTv.setText(user.getWorkYear());
		int sex = user.getSex();
		// A sex outside 0 and 1 changes neither the text nor mSexValue, so the view keeps what it
		// showed before. For example, sex 1 sets mSexValue to "1" and shows the second name.
		if (sex >= 0 && sex < SEX_NAMES.length) {
			mSexValue = String.valueOf(sex);
			mSexTv.setText(SEX_NAMES[sex]);
		}
	}

	private class MineCallBack extends BaseJsonHandler<MineInfoResponse> {

		@Override
		public void onStart() {
			super.onStart();
			showLoadingProgressDialog();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
				MineInfoResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// The dialog is hidden before the status check, so it closes on any successful HTTP
			// answer, whether usable or not.
			hideLoadingProgressDialog();
			if (NetResponseUtils.checkResponseStatus(statusCode, response) && response.data != null) {
				setView(response.data);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				String rawJsonData, MineInfoResponse errorResponse) {
			// The dialog is closed before the base failure handling runs.
			hideLoadingProgressDialog();
			super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
		}

		@Override
		protected MineInfoResponse parseResponse(String rawJsonData, boolean isFailure)
				throws Throwable {
			return mGson.fromJson(rawJsonData, MineInfoResponse.class);
		}
	}
}
