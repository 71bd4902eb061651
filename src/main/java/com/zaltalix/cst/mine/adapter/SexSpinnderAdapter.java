/*
 * Binds each CommMap to a row with an icon and a name. It inflates adapter_sex_spinner_item only
 * when no recycled view is passed.
 */
package com.zaltalix.cst.mine.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseListAdapter;
import com.zaltalix.cst.model.response.CommMap;
import com.zaltalix.cst.utils.ViewHolder;

/**
 * Sex spinner rows: each CommMap's key is the icon's drawable id and its text the name.
 */
public class SexSpinnderAdapter extends BaseListAdapter<CommMap> {

	public SexSpinnderAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_sex_spinner_item, parent, false);
		}
		ImageView iconIv = ViewHolder.get(convertView, R.id.sex_icon_iv);
		TextView nameTv = ViewHolder.get(convertView, R.id.sex_name_tv);
		CommMap sex = getItem(position);
		// The key goes straight to setImageResource, so every CommMap in this list must carry a
		// drawable id, not an ordinary code.
		iconIv.setImageResource(sex.getKey());
		nameTv.setText(sex.getText());
		return convertView;
	}
}
