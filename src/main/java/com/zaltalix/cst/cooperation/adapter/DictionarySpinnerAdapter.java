package com.zaltalix.cst.cooperation.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseListAdapter;
import com.zaltalix.cst.model.database.Dictionary;
import com.zaltalix.cst.utils.ViewHolder;

/**
 * Spinner rows of dictionary names, for the contract type and trial process.
 */
public class DictionarySpinnerAdapter extends BaseListAdapter<Dictionary> {

	public DictionarySpinnerAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_spinner_item, parent, false);
		}
		TextView tv = ViewHolder.get(convertView, R.id.spinner_tv);
		tv.setText(getItem(position).getName());
		return convertView;
	}
}
