/*
 * Shows each City in a spinner as one text row, reusing recycled rows. Names containing "全部" are
 * colored color_454FC5 and all other names black.
 */
package com.zaltalix.cst.cooperation.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseListAdapter;
import com.zaltalix.cst.model.database.City;
import com.zaltalix.cst.utils.ViewHolder;

public class CitySpinnerAdapter extends BaseListAdapter<City> {

	public CitySpinnerAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_spinner_item,
					parent, false);
		}
		// ViewHolder.get caches the lookup on the row view, so reused rows skip findViewById.
		TextView tv = ViewHolder.get(convertView, R.id.spinner_tv);
		City city = getItem(position);
		String cityName = city.getCityName();
		// For an empty name, the recycled row keeps its earlier text and color.
		if (!TextUtils.isEmpty(cityName)) {

			if (cityName.contains("全部")) {
				tv.setTextColor(mContext.getResources().getColor(
						R.color.color_454FC5));
			} else {
				tv.setTextColor(mContext.getResources().getColor(
						R.color.black));
			}
			tv.setText(cityName);
		}
		return convertView;
	}
}
