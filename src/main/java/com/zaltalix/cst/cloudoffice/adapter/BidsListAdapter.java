/*
 * Lists tender entries, each row showing the tender title and the string from getValidStr. Rows
 * are inflated from adapter_bids_list only when no recycled view is passed in, and both text
 * fields are rewritten on every bind.
 */
package com.zaltalix.cst.cloudoffice.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseListAdapter;
import com.zaltalix.cst.model.response.OffLineCourseListResponse;
import com.zaltalix.cst.utils.ViewHolder;

/**
 *
 *         bids列表
 */
public class BidsListAdapter extends
        BaseListAdapter<OffLineCourseListResponse.Tender> {

    public BidsListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows skip inflation; the two setText calls below overwrite their previous
        // contents.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_bids_list, parent,
                    false);
        }

        // 1。拿到当前数据
        OffLineCourseListResponse.Tender tender = getItem(position);

        // 2。查找
        TextView titleTv = ViewHolder.get(convertView,
                R.id.cooper_title);
        TextView nameTv = ViewHolder.get(convertView,
                R.id.cooper_name);

        // 3。赋值
        titleTv.setText(tender.getTitle());
        // The second line shows getValidStr in the view with id cooper_name.
        nameTv.setText(tender.getValidStr());

        return convertView;

    }
}
