/*
 * Shows one notice fetched by its number and offers a popup menu to edit or delete it. initData
 * reads the number from the launching intent and starts the detail query, and QueryCallBack stores
 * the parsed data in mNotice and fills the text views through setView. The title's right button
 * toggles a popup that is built on first use. Its two entries route to onClick: edit hands mNotice
 * to NoticeAddActivity and closes this screen, and delete asks for confirmation before sending the
 * request through DeleteCallBack. Both callbacks show the progress bar while their request runs.
 */
package com.zaltalix.cst.cloudoffice.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.model.response.BaseResponse;
import com.zaltalix.cst.model.response.NoticeDetailsResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.utils.DebugLog;
import com.zaltalix.cst.utils.DeviceUtils;
import com.zaltalix.cst.utils.ToastUtils;

import org.apache.http.Header;

public class NoticeDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key for the notice number; NoticeListActivity puts an int under it.
	 */
	public static final String NOTICE_NO = "notice_no";
	private TextView mTitleTv,mDateTv, mOtherTv;
	private TextView mPlaceTv, mActionTv, mSenderTv, mReceiverTv;
	private PopupWindow mPopupMenu;
	private NetManger mNetManger;
	private int mNoticeNo;
	private Button rightBtn;
	private NoticeDetailsResponse.Data mNotice;

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
		// A missing extra yields 0, which is still sent as the notice number.
		mNoticeNo = getIntent().getIntExtra(NOTICE_NO, 0);
		// mNotice stays null until this query succeeds. setView and both popup actions read it.
		mNetManger.noticeDetail(mNoticeNo, new QueryCallBack());
	}

	@Override
	public void initArgs() {

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_court_notice_detail);
		mProgressLayout = (RelativeLayout) findViewById(R.id.court_notice_progress);
		setTitleContent("通知详情");
		
		mTitleTv = (TextView) findViewById(R.id.court_notice_details_title_tv);
		
		mDateTv = (TextView) findViewById(R.id.court_notice_details_date_tv);
		mPlaceTv = (TextView) findViewById(R.id.court_notice_details_place_tv);
		mActionTv = (TextView) findViewById(R.id.court_notice_details_type_tv);
		
		mOtherTv = (TextView) findViewById(R.id.court_notice_details_other);
		mSenderTv = (TextView) findViewById(R.id.court_notice_details_sender_tv);
		mReceiverTv = (TextView) findViewById(R.id.court_notice_details_receiver_tv);
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
		// Kept so showPopupMenu can anchor the dropdown to this button.
		rightBtn = getTitleRightBtn();
		setTitleRightButton(R.string.comm_more, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPopupMenu();
			}
		});
	}

	private  void showPopupMenu(){
		// Converted to pixels: the popup opens 90dp left of the button's left edge and 8dp below
		// its bottom.
		final int xoff = DeviceUtils.dip2px(mContext, 90);
		final int yoff = DeviceUtils.dip2px(mContext, 8);
		
		// Built once on the first tap and reused afterwards; both entries report to this
		// activity's onClick.
		if(mPopupMenu == null){
			View popupView = mInflater.inflate(R.layout.popup_notice_details_more, null);
			popupView.findViewById(R.id.popup_edit_tv).setOnClickListener(this);
			popupView.findViewById(R.id.popup_delete_tv).setOnClickListener(this);
			mPopupMenu = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// A non-null background, outside-touchable and focusable together let a tap outside or
			// the back key dismiss the popup.
			mPopupMenu.setBackgroundDrawable(new ColorDrawable());
			mPopupMenu.setOutsideTouchable(true);
			mPopupMenu.setFocusable(true);
		}
		
		// A second tap on the button while the menu is open closes it instead of reopening it.
		if(mPopupMenu.isShowing()){
			mPopupMenu.dismiss();
		}else{
			mPopupMenu.showAsDropDown(rightBtn, -xoff, yoff);
		}
	}
	
	private void setView(){
		// Only the time is trimmed; the other fields are shown exactly as returned.
		mDateTv.setText(mNotice.getNoticeTime().trim());
		mActionTv.setText(mNotice.getEvent().getText());
		mPlaceTv.setText(mNotice.getLocation());
		String remark = mNotice.getRemark();
		
		mTitleTv.setText(mNotice.getTitle());
		mOtherTv.setText(remark);
		
		// Remarks over 15 characters switch to left gravity. For example, a 20-character remark is
		// left-aligned, a 10-character one keeps the layout's gravity, and an empty or null remark
		// skips the length check.
		if(!TextUtils.isEmpty(remark)){
			if(remark.length()>15){
				mOtherTv.setGravity(Gravity.LEFT);
			}
		}
		
		mSenderTv.setText(mNotice.getSender());
		mReceiverTv.setText(mNotice.getAddressee());
	}
	
	private void dismissPopup(){
		if(mPopupMenu != null && mPopupMenu.isShowing()){
			mPopupMenu.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		// The popup is closed first so it does not stay on screen over the next activity or
		// dialog.
		dismissPopup();
		switch (v.getId()) {
		case R.id.popup_edit_tv:// 编辑
			Intent intent = new Intent(mContext, NoticeAddActivity.class);
			// Passes the whole loaded notice rather than just the number, so the edit screen
			// receives the current field values.
			intent.putExtra(NoticeAddActivity.NOTICE_NO, mNotice);
			startActivity(intent);
			// This screen is closed, so leaving the edit screen returns to the list, which reloads
			// in its onStart.
			finish();
			break;
		case R.id.popup_delete_tv:// 删除
			showAlertDialog("确认删除吗?", R.string.comm_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// The number from the intent, so a delete needs no loaded details.
					mNetManger.deleteNotice(mNoticeNo, new DeleteCallBack());
				}
			}, R.string.comm_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					hidenDialog();
				}
			});
			break;

		default:
			break;
		}
	}

	/**
	 * Handles the delete request. The progress bar shows while it runs, and an accepted response
	 * brings a toast and closes the screen so the list reloads in its onStart.
	 */
	private class DeleteCallBack extends BaseJsonHttpResponseHandler<BaseResponse> {
		@Override
		public void onStart() {
			super.onStart();
			showProgressBar();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
				BaseResponse response) {
			hideProgressBar();
			// A reply that fails the status check only hides the progress bar here, and the screen
			// stays open.
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				ToastUtils.showToast("删除成功!");
				finish();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				String rawJsonData, BaseResponse errorResponse) {
			hideProgressBar();
			ToastUtils.showErrRequest();
		}

		@Override
		protected BaseResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			// Parses both success and failure bodies with the inherited Gson instance; isFailure
			// is not consulted.
			return mGson.fromJson(rawJsonData, BaseResponse.class);
		}
	}

	/**
	 * Loads the notice details; mNotice is replaced only when the response passes the status
	 * check.
	 */
	private class QueryCallBack extends BaseJsonHttpResponseHandler<NoticeDetailsResponse> {

		@Override
		public void onStart() {
			super.onStart();
			showProgressBar();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
				NoticeDetailsResponse response) {

			DebugLog.i(rawJsonResponse);
			hideProgressBar();
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				mNotice = response.getData();
				setView();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				String rawJsonData, NoticeDetailsResponse errorResponse) {
			// On a network or parse failure mNotice stays null and the text views are left
			// unfilled.
			hideProgressBar();
			ToastUtils.showErrRequest();
		}

		@Override
		protected NoticeDetailsResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, NoticeDetailsResponse.class);
		}
	}
}
