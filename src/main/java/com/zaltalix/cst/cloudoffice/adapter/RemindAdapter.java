/*
 * Lists reminders whose rows are wrapped in a SlideView that can be slid sideways to expose a
 * delete area. getView creates a SlideView only for new rows. It listens through the hosting
 * context, which must implement SlideView.OnSlideListener. On each bind, getView stores the view
 * on the model and shrinks it back. isEnabled reads that stored view, so item clicks depend on the
 * row having been bound first.
 */
package com.zaltalix.cst.cloudoffice.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseListAdapter;
import com.zaltalix.cst.model.response.RemindListResponse;
import com.zaltalix.cst.utils.DebugLog;
import com.zaltalix.cst.utils.ViewHolder;
import com.zaltalix.cst.widget.SlideView;

public class RemindAdapter extends BaseListAdapter<RemindListResponse.RemindModel> {

    public RemindAdapter(Activity context) {
        super(context);
    }

    /**
     * A model not yet bound has a null slideView and is reported disabled; otherwise the view's
     * isClick decides.
     */
    @Override
    public boolean isEnabled(int position) {
        // 只有 SlideView 处于可点击状态时才响应条目点击
        SlideView sv = getItem(position).slideView;
        if (sv != null) {
            return sv.isClick();
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is assumed to be a SlideView made below; a null one casts to null
        // and takes the creation branch.
        SlideView slideView = (SlideView) convertView;
        if (convertView == null) {
            // 用 SlideView 包裹条目布局
            View itemView = inflater.inflate(R.layout.adapter_alert_lv, parent, false);
            // The cast of mContext to OnSlideListener throws ClassCastException if the hosting
            // context does not implement it.
            slideView = new SlideView(mContext);
            slideView.setContentView(itemView);
            // 这个接口设置后，才会有监听
            slideView.setOnSlideListener((SlideView.OnSlideListener) mContext);
        }

        TextView typeTv = ViewHolder.get(slideView, R.id.alert_type_tv);
        TextView dateTv = ViewHolder.get(slideView, R.id.alert_date);
        TextView titleTv = ViewHolder.get(slideView, R.id.alert_title_tv);
        // 删除按钮区域
        View deleteHolder = ViewHolder.get(slideView, R.id.holder);

        RemindListResponse.RemindModel remindModel = getItem(position);
        // Because views are recycled, an earlier model can still hold this same SlideView while it
        // now shows another reminder.
        remindModel.slideView = slideView;
        // Shrinking resets any open slide left from the row this view showed before.
        remindModel.slideView.shrink();

        // 2。对内呈现数据赋值
        dateTv.setText(remindModel.getRemindTime());
        titleTv.setText(remindModel.getTitle());
        // getType() is used without a null check, so each reminder must carry a type.
        typeTv.setText(remindModel.getType().getText());

        // The delete area currently only logs a tag when tapped.
        deleteHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.i("RemindListActivity");
            }
        });
        return slideView;
    }
}
