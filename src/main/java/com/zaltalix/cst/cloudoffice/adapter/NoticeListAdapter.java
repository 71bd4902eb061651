/*
 * Fills one list row per notice with its title. It reuses a recycled row when the list passes one
 * and inflates the layout only when it does not.
 */
package com.zaltalix.cst.cloudoffice.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseListAdapter;
import com.zaltalix.cst.model.response.NoticListResponse;
import com.zaltalix.cst.utils.ViewHolder;

/**
 * 通知列表: one title per notice.
 */
public class NoticeListAdapter extends BaseListAdapter<NoticListResponse.CourtNotic> {

	public NoticeListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_notice_item, parent, false);
		}
		TextView titleTv = ViewHolder.get(convertView, R.id.notice_title_tv);
		// The text is set on every call, so a reused row never shows the previous notice's title.
		titleTv.setText(getItem(position).getTitle());
		return convertView;
	}
}
