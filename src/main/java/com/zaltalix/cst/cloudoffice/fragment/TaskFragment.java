/*
 * Lists tasks with one completion status, chosen by the boolean "flag_read" argument. Each onStart
 * requests the task list again, with a status condition of "1" when the flag is set and "0"
 * otherwise. TaskCallBack shows the progress view while the request runs, parses the JSON into a
 * TaskListResponse, and on a valid response hands the task list to the adapter. On failure it logs
 * the raw body and shows an error toast. Tapping a row opens TaskDetailActivity with that task's
 * number.
 */
package com.zaltalix.cst.cloudoffice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseFragment;
import com.zaltalix.cst.cloudoffice.activity.TaskDetailActivity;
import com.zaltalix.cst.cloudoffice.adapter.TaskAdapter;
import com.zaltalix.cst.model.params.CommCond;
import com.zaltalix.cst.model.response.TaskListResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.utils.DebugLog;
import com.zaltalix.cst.utils.ToastUtils;
import com.zaltalix.cst.widget.SwipeDismissListView;

import java.util.List;

import org.apache.http.Header;

public class TaskFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Set once from the arguments; it chooses the status sent with every request.
	 */
	private boolean mFlagRead;
	private TaskAdapter mAdapter;
	private NetManger mNetManger;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_msg, null);
	}

	@Override
	public void initArgs() {

	}

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
		Bundle bundle = getArguments();
		// The fragment must be created with an arguments Bundle, because a null bundle makes this
		// call throw.
		mFlagRead = bundle.getBoolean("flag_read");

	}

	@Override
	public void initView() {
		SwipeDismissListView listview = (SwipeDismissListView) getView()
				.findViewById(R.id.listview);
		// Stored in the inherited mProgressLayout field, which holds the progress view for this
		// list.
		mProgressLayout = (RelativeLayout) getView().findViewById(R.id.task_fragemnt_list_progress);
		mAdapter = new TaskAdapter(mActivity);
		listview.setAdapter(mAdapter);

		listview.setOnItemClickListener(this);

	}

	@Override
	public void initEvent() {

	}

	@Override
	public void onStart() {
		super.onStart();
		if (mFlagRead) {// 已完成任务
			// The two branches differ only in the status value, "1" for this branch and "0" for
			// the other.
			CommCond conds = new CommCond("status", "1", 1);
			mNetManger.taskGetTaskList(conds, new TaskCallBack());
		} else {// 未完成请求
			CommCond conds = new CommCond("status", "0", 1);
			mNetManger.taskGetTaskList(conds, new TaskCallBack());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(mActivity, TaskDetailActivity.class);
		// The tapped position indexes the adapter's current list, so the list must already be
		// loaded when a row is tapped.
		intent.putExtra("taskno",
				mAdapter.getList().get(position).getTaskNo());
		startActivity(intent);

	}

	private class TaskCallBack extends
			BaseJsonHttpResponseHandler<TaskListResponse> {

		@Override
		public void onStart() {
			super.onStart();
			showProgressBar();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, TaskListResponse response) {

			// The progress view is hidden before the status check, so it also closes when the
			// check rejects the response.
			hideProgressBar();

			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {

				// The list replaces whatever the adapter showed before; nothing is appended.
				List<TaskListResponse.Data.Task> taskList = response.getData().getList();

				mAdapter.setList(taskList);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				TaskListResponse errorResponse) {
			DebugLog.i(rawJsonData);
			hideProgressBar();
			ToastUtils.showErrRequest();
		}

		/**
		 * The same model class is used for success and failure bodies, so an error body reaches
		 * onFailure as a TaskListResponse when it parses.
		 */
		@Override
		protected TaskListResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, TaskListResponse.class);
		}
	}

}
