/*
 * Shows one memo and lets the user complete, edit, delete or set a reminder for it. initView
 * requests the memo by the "taskno" extra, and QueryCallBack stores the answer in mData and calls
 * showView. showView fills the texts and sets the right title button. A completed memo gets only a
 * delete button, while any other memo gets a "more" popup whose entries route through onClick.
 * Completing and deleting both use StatusCallBack, which closes the screen once the server
 * confirms.
 */
package com.zaltalix.cst.cloudoffice.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.model.response.BaseResponse;
import com.zaltalix.cst.model.response.TaskDetailsResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.utils.DeviceUtils;
import com.zaltalix.cst.utils.ToastUtils;

import org.apache.http.Header;

public class TaskDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Status keys compared with mData.getStatus().getKey(). COMPLTED is also the value sent when
	 * marking the memo complete.
	 */
	private static final int UNCOMPLTED = 0;
	private static final int COMPLTED = 1;
	private TextView titleTv;
	private TextView contentTv;
	private int mTaskNo;
	private TaskDetailsResponse.TaskDetails mData;
	private NetManger mNetManger;
	private PopupWindow mPopupMenu;
	private Button mButton;

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
		// Defaults to 0 when no id is passed. showView later replaces it with the id the server
		// returned.
		mTaskNo = getIntent().getIntExtra("taskno", 0);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_task_detail);
		mProgressLayout = (RelativeLayout) findViewById(R.id.task_detail_progress);
		setTitleContent("备忘录详情");
		titleTv = (TextView) findViewById(R.id.task_detail_title);
		contentTv = (TextView) findViewById(R.id.task_detail_content);
		mNetManger.taskQueryTask(mTaskNo, new QueryCallBack());
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
	}

	@Override
	public void onClick(View v) {
		// The popup is closed before any action, and the intent is built up front even though only
		// the edit branch uses it.
		dismissPopup();
		Intent intent = new Intent(this, TaskAddEditActivity.class);
		switch (v.getId()) {
		// 标记为已完成
		case R.id.popup_task_complete_tv:
			// StatusCallBack shows its toast and finishes once the server has answered.
			mNetManger.taskStatusChange(mTaskNo, COMPLTED,
					new StatusCallBack());
			break;
		// 编辑
		case R.id.popup_task_edit_tv:
			// Hands the loaded memo to the edit form, which prefills from it. This screen then
			// finishes, so the user does not come back to stale details.
			intent.putExtra("taskdetails", mData);
			startActivity(intent);
			finish();
			break;
		// 删除
		case R.id.popup_task_delete_tv:
			showAlertDialog("确认删除吗?", R.string.comm_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							mNetManger.taskDelete(mTaskNo,
									new StatusCallBack());
						}
					}, R.string.comm_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							hidenDialog();
						}
					});
			break;
		// 提醒
		case R.id.popup_task_add_tv:
			Intent remindIntent = new Intent(mContext, RemindAddEditActicity.class);
			// The reminder screen receives the title and content as currently shown, not fields of
			// mData.
			remindIntent.putExtra("title", titleTv.getText().toString());
			remindIntent.putExtra("content", contentTv.getText().toString());
			startActivity(remindIntent);
			finish();
			break;

		default:
			break;
		}
	}

	private void dismissPopup() {
		if (mPopupMenu != null && mPopupMenu.isShowing()) {
			mPopupMenu.dismiss();
		}
	}

	@Override
	public void showView() {
		if (mData != null) {
			mTaskNo = mData.getId();
			titleTv.setText(mData.getTitle());
			contentTv.setText(mData.getRemark());
			// Any status key other than COMPLTED gets the "more" menu.
			if (mData.getStatus().getKey() == COMPLTED) {
				setTitleRightButton(R.string.comm_delete,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showAlertDialog("确认删除吗?", R.string.comm_ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												// StatusCallBack finishes only on success.
												mNetManger
														.taskDelete(mTaskNo,
																new StatusCallBack());
											}
										}, R.string.comm_cancel,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												hidenDialog();
											}
										});
							}
						});
			} else {
				setTitleRightButton(R.string.comm_more,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showPopupMenu();
							}
						});
			}
		}
	}

	private void showPopupMenu() {
		// The popup is shifted 90 dp left and 8 dp down from the right title button, so it drops
		// below that button.
		int xoff = DeviceUtils.dip2px(mContext, 90);
		int yoff = DeviceUtils.dip2px(mContext, 8);
		mButton = getTitleRightBtn();
		// The popup view is inflated and wired only once, then reused. A second tap on the button
		// closes it instead of opening it again.
		if (mPopupMenu == null) {
			View popupView = mInflater.inflate(R.layout.popup_task_detail_more,
					null);
			popupView.findViewById(R.id.popup_task_complete_tv)
					.setOnClickListener(this);
			popupView.findViewById(R.id.popup_task_edit_tv).setOnClickListener(
					this);
			popupView.findViewById(R.id.popup_task_delete_tv)
					.setOnClickListener(this);
			popupView.findViewById(R.id.popup_task_add_tv).setOnClickListener(
					this);
			mPopupMenu = new PopupWindow(popupView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background is set so that, together with outside-touchable, a touch outside the
			// popup dismisses it.
			mPopupMenu.setBackgroundDrawable(new ColorDrawable());
			mPopupMenu.setOutsideTouchable(true);
			mPopupMenu.setFocusable(true);
		}
		if (mPopupMenu.isShowing()) {
			mPopupMenu.dismiss();
		} else {
			mPopupMenu.showAsDropDown(mButton, -xoff, yoff);
		}
	}

	@Override
	public void initArgs() {

	}

	private class QueryCallBack extends
			BaseJsonHttpResponseHandler<TaskDetailsResponse> {
		@Override
		public void onStart() {
			super.onStart();
			showProgressBar();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, TaskDetailsResponse response) {
			hideProgressBar();
			// Only a passing status fills mData and the views. Otherwise the screen keeps its
			// empty texts and has no right button.
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				mData = response.getData();
				showView();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				TaskDetailsResponse errorResponse) {
			hideProgressBar();
			ToastUtils.showErrRequest();
		}

		@Override
		protected TaskDetailsResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, TaskDetailsResponse.class);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a popup that is still showing when the activity goes away.
		dismissPopup();
	}

	/**
	 * Shared by the complete and both delete actions.
	 */
	private class StatusCallBack extends
			BaseJsonHttpResponseHandler<BaseResponse> {
		@Override
		public void onStart() {
			super.onStart();
			showProgressBar();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseResponse response) {
			hideProgressBar();
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				ToastUtils.showSuccessHandle();
				finish();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				BaseResponse errorResponse) {
			// On failure the screen stays open, so the user can retry the action.
			hideProgressBar();
			ToastUtils.showErrRequest();
		}

		@Override
		protected BaseResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, BaseResponse.class);
		}
	}
}
