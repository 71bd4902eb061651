/*
 * Binds one task to each list row. The row layout is inflated only when no recycled view is
 * passed, and its three text views are then overwritten from the task at that position.
 */
package com.zaltalix.cst.cloudoffice.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseListAdapter;
import com.zaltalix.cst.model.response.TaskListResponse;
import com.zaltalix.cst.utils.ViewHolder;

/**
 * 备忘录列表: title, creation time and status of each task.
 */
public class TaskAdapter extends BaseListAdapter<TaskListResponse.Data.Task> {

	public TaskAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_task_item, parent, false);
		}
		TextView titleTv = ViewHolder.get(convertView, R.id.task_title_tv);
		TextView timeTv = ViewHolder.get(convertView, R.id.task_time_tv);
		TextView statusTv = ViewHolder.get(convertView, R.id.task_status_tv);

		TaskListResponse.Data.Task task = getItem(position);
		titleTv.setText(task.getTitle());
		timeTv.setText(task.getCreateTime());
		// A missing status writes an empty string rather than skipping the call, so a recycled row
		// does not keep the status of the task it showed before.
		statusTv.setText(task.getStatus() != null ? task.getStatus().getText() : "");
		return convertView;
	}
}
