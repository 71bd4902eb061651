/*
 * Keeps the mine tab's header in step with the login state. showUser runs from onResume while the
 * tab is visible and from onHiddenChanged when the tab is shown again, so switching back to it or
 * returning from another screen refreshes it. When logged in, it shows the user held by
 * CstApplication at once. It then asks mineQuery and, if the fragment is still attached,
 * overwrites the name and avatar with the answer. onClick checks login before anything else.
 */
package com.zaltalix.cst.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalix.cst.CstApplication;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseFragment;
import com.zaltalix.cst.mine.activity.MineInfoActivity;
import com.zaltalix.cst.mine.activity.MyCooperActivity;
import com.zaltalix.cst.mine.activity.SettingActivity;
import com.zaltalix.cst.model.database.User;
import com.zaltalix.cst.model.response.MineInfoResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.register.activity.LoginActivity;

import org.apache.http.Header;

/**
 * 我的: the user's name and avatar, and the entries personal info, my posts and settings. Logged
 * out, every entry opens the login screen.
 */
public class TabMineFragment extends BaseFragment implements View.OnClickListener {

	public final String TAG = "tab_mine";
	private NetManger mNetManger;
	private TextView mNameTv;
	private ImageView mAvatarIv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_fragment_mine, container, false);
	}

	@Override
	public void initArgs() {
	}

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
	}

	@Override
	public void initView() {
		setTitleContent("我的");
		hidenTitleLeftBtn();
		mNameTv = (TextView) getView().findViewById(R.id.mine_name_tv);
		mAvatarIv = (ImageView) getView().findViewById(R.id.mine_avatar_iv);
	}

	@Override
	public void initEvent() {
		getView().findViewById(R.id.mine_user_layout).setOnClickListener(this);
		getView().findViewById(R.id.mine_info_tv).setOnClickListener(this);
		getView().findViewById(R.id.mine_cooper_tv).setOnClickListener(this);
		getView().findViewById(R.id.mine_setting_tv).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A hidden tab skips the refresh here; onHiddenChanged does it when the tab is shown.
		if (!isHidden()) {
			showUser();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showUser();
		}
	}

	/**
	 * Shows the stored user at once, then the profile as the server has it now.
	 */
	private void showUser() {
		// mNameTv is assigned in initView. Before that there is nothing to fill, so the call does
		// nothing.
		if (mNameTv == null) {
			return;
		}
		if (CstApplication.getInstance().isLogined()) {
			setUser(CstApplication.getInstance().mCurrentUser);
			mNetManger.mineQuery(new MineCallBack());
		} else {
			// When logged out, the header shows the login prompt and the default avatar instead of
			// a previous user's data.
			mNameTv.setText("点击登录");
			mAvatarIv.setImageResource(R.drawable.default_avatar);
		}
	}

	private void setUser(User user) {
		mNameTv.setText(user.getLawyerName());
		mNetManger.loadAvatarImage(user.getHeadImg(), mAvatarIv);
	}

	@Override
	public void onClick(View v) {
		// Checked before the switch, so every entry, including the header, leads to LoginActivity
		// while logged out.
		if (!CstApplication.getInstance().isLogined()) {
			startActivity(new Intent(mActivity, LoginActivity.class));
			return;
		}
		switch (v.getId()) {
		case R.id.mine_user_layout:
		// The header and the personal info entry open the same screen.
		case R.id.mine_info_tv:
			startActivity(new Intent(mActivity, MineInfoActivity.class));
			break;
		case R.id.mine_cooper_tv:
			startActivity(new Intent(mActivity, MyCooperActivity.class));
			break;
		case R.id.mine_setting_tv:
			startActivity(new Intent(mActivity, SettingActivity.class));
			break;
		}
	}

	private class MineCallBack extends BaseJsonHandler<MineInfoResponse> {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
				MineInfoResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// isAdded skips the update when the answer arrives after the fragment has been
			// detached. A rejected status or missing data leaves the stored user on screen.
			if (NetResponseUtils.checkResponseStatusQuietly(statusCode, response)
					&& response.data != null && isAdded()) {
				setUser(response.data);
			}
		}

		@Override
		protected MineInfoResponse parseResponse(String rawJsonData, boolean isFailure)
				throws Throwable {
			return mGson.fromJson(rawJsonData, MineInfoResponse.class);
		}
	}
}
