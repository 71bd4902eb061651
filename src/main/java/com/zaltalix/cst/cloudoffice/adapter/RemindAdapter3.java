/*
 * Lists reminders with type, time and title in a plain row, with no sliding wrapper. Rows are
 * inflated only when none is recycled, and all three fields are rewritten on each bind.
 */
package com.zaltalix.cst.cloudoffice.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseListAdapter;
import com.zaltalix.cst.model.response.RemindListResponse;
import com.zaltalix.cst.utils.ViewHolder;

/**
 *
 *         提醒信息列表适配器
 */
public class RemindAdapter3 extends BaseListAdapter<RemindListResponse.RemindModel> {

    public RemindAdapter3(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Same layout as the sliding variant, used directly as the row.
            convertView = inflater.inflate(R.layout.adapter_alert_lv, parent,
                    false);
        }

        TextView typeTv = ViewHolder.get(convertView,
                R.id.alert_type_tv);
        TextView dateTv = ViewHolder.get(convertView,
                R.id.alert_date);
        TextView titleTv = ViewHolder.get(convertView,
                R.id.alert_title_tv);

        // 2.对内呈数据赋值
        RemindListResponse.RemindModel remindModel = getItem(position);
        dateTv.setText(remindModel.getRemindTime());
        titleTv.setText(remindModel.getTitle());
        // getType() is dereferenced directly, so a reminder without a type throws a
        // NullPointerException here.
        typeTv.setText(remindModel.getType().getText());
        return convertView;
    }
}
