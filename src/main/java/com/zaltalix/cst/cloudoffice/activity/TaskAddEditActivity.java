/*
 * Adds a memo, or edits one passed in as the "taskdetails" extra, through a single form with a
 * title and content. When a memo is passed in, its fields prefill the form and its id becomes
 * mTaskNo. Otherwise mTaskNo stays empty, and both cases are saved through taskAdd. Save first
 * runs checkTaskInfo, which requires both fields and copies them into mTitle and mConent.
 * buildTask then reads those fields, so it must run after the check. Both the back key and the
 * left title button go through exit, which asks whether to save or discard.
 */
package com.zaltalix.cst.cloudoffice.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.zaltalix.cst.CstApplication;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.model.params.TaskAddEditParams;
import com.zaltalix.cst.model.response.BaseResponse;
import com.zaltalix.cst.model.response.TaskDetailsResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.utils.StringUtils;
import com.zaltalix.cst.utils.ToastUtils;

import org.apache.http.Header;

public class TaskAddEditActivity extends BaseActivity {

	/**
	 * Empty until initView copies an existing memo's id in. That id is the only value in the
	 * request that separates an edit from a new memo.
	 */
	private String mTaskNo = "";
	private TaskDetailsResponse.TaskDetails mTask;
	private EditText mTitleEt;
	private EditText mContentEt;
	private NetManger mNetManger;
	private String mTitle;
	private String mConent;

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
		mTask = (TaskDetailsResponse.TaskDetails) getIntent().getSerializableExtra("taskdetails");
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_task_add_edit);
		mProgressLayout = (RelativeLayout) findViewById(R.id.task_add_progress);
		setTitleContent("新增备忘录");
		mTitleEt = (EditText) findViewById(R.id.task_title);
		mContentEt = (EditText) findViewById(R.id.task_content);
		if (mTask != null) {
			setTitleContent("编辑备忘录");
			mTitleEt.setText(mTask.getTitle());
			mContentEt.setText(mTask.getRemark());
			mTaskNo = String.valueOf(mTask.getId());
		}
	}

	@Override
	public void initEvent() {
		findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		setTitleRightButton(R.string.comm_save, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkTaskInfo()) {
					mNetManger.taskAdd(buildTask(),new AddEditCallBack());
				}
			}
		});
	}

	private boolean checkTaskInfo() {
		mTitle = mTitleEt.getText().toString();
		mConent = mContentEt.getText().toString();
		// Each message pairs by index with the value it checks: the first with the title, the
		// second with the content.
		String[] msg = { "标题不能为空", "内容不能为空", };
		String[] params = { mTitle, mConent };
		return !StringUtils.isEmptyWithToast(msg, params);
	}

	private TaskAddEditParams buildTask() {
		TaskAddEditParams params = new TaskAddEditParams();
		params.setTask(params.new Task(mTitle, mConent, mTaskNo));
		return params;
	}
	
	@Override
	public void onBackPressed() {
		exit();
	}
	
	public void exit() {
		String title = CstApplication.getResString(R.string.comm_save);
		String desc = CstApplication
				.getResString(R.string.back_dialog_title_task);
		showBackDialog(title, desc, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving from the dialog clicks the real save button, so the same validation runs.
				// If a field is empty, nothing is sent, but the dialog is still dismissed and the
				// user stays on the form.
				getTitleRightBtn().performClick();
				mBackDialog.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initArgs() {

	}

	private class AddEditCallBack extends BaseJsonHttpResponseHandler<BaseResponse> {
		@Override
		public void onStart() {
			super.onStart();
			showProgressBar();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,	String rawJsonResponse, BaseResponse response) {
			// The left title button is hidden once any answer comes back, whether it succeeded or
			// failed.
			hidenTitleLeftBtn();
			hideProgressBar();
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				ToastUtils.showToast("保存成功!");
				// Closes the form only when the server status check passes. Otherwise the text
				// stays so it can be saved again.
				finish();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,	Throwable throwable, String rawJsonData, BaseResponse errorResponse) {
			hidenTitleLeftBtn();
			hideProgressBar();
		}

		@Override
		protected BaseResponse parseResponse(String rawJsonData, boolean isFailure)	throws Throwable {
			return mGson.fromJson(rawJsonData, BaseResponse.class);
		}
	}
}
