/*
 * Shows each LightApp row with its icon, its name and a status button whose colours and label
 * depend on whether the app's name is in the list given to the constructor. The list is stored,
 * not copied, so the caller's later changes take effect the next time getView runs.
 */
package com.zaltalix.cst.homepage.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseListAdapter;
import com.zaltalix.cst.model.database.LightApp;
import com.zaltalix.cst.utils.ViewHolder;

import java.util.ArrayList;

public class AppListAdapter extends BaseListAdapter<LightApp> {

	/**
	 * Names that count as already added. They are matched by exact string equality against
	 * LightApp.getName().
	 */
	private ArrayList<String> appNameList;

	public AppListAdapter(Activity context, ArrayList<String> appNameList) {
		super(context);
		this.appNameList = appNameList;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is passed in. Otherwise the old row is
			// refilled, so both branches below must set the button's background, text colour and
			// text.
			convertView = inflater.inflate(R.layout.adapter_app_list, parent, false);
		}
		ImageView appIv = ViewHolder.get(convertView, R.id.app_iv);
		TextView nameTv = ViewHolder.get(convertView, R.id.app_name);
		TextView bt = ViewHolder.get(convertView, R.id.app_addBt);
		LightApp app = getItem(position);
		appIv.setBackgroundResource(app.getResId());
		nameTv.setText(app.getName());
		// 如果app名字在集合里，则显示已添加，否则显示未被添加
		if (appNameList.contains(app.getName())) {
			bt.setBackgroundColor(mContext.getResources().getColor(R.color.color_E0E0E0));
			bt.setTextColor(mContext.getResources().getColor(R.color.black));
			bt.setText("已添加");
		}
		else {
			bt.setBackgroundColor(mContext.getResources().getColor(R.color.btn_green_pressed));
			bt.setTextColor(mContext.getResources().getColor(R.color.white));
			bt.setText("未添加");
		}
		return convertView;
	}


}
