/*
 * Binds a list of Subject records to rows built from the subject_list_item layout. setData stores
 * the list and by default asks the list view to redraw. getView inflates a row once and keeps its
 * child views in a ViewHolder stored as the row's tag, so recycled rows skip the lookups.
 * setConvertView then fills the row from the record and attaches a click handler that reports the
 * subject's csId and row position to the callback registered through setAdatperCallBack.
 */
package com.zaltalix.cst.cloudoffice.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalix.cst.CstApplication;
import com.zaltalix.cst.R;
import com.zaltalix.cst.model.database.Subject;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.utils.CommonUtil;

import java.util.List;

public class SubjectListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so changes the caller makes later show up only after
     * notifyDataSetChanged.
     */
    private List<Subject> mItems;
    AdapterCallBack mActionCallBack;
    /**
     * One dp converted to pixels; this is the separator height for every row except the last.
     */
    int lineHeight = CommonUtil.dip2px(1);
    int grayTextColor = CstApplication.getResColor(R.color.text_color_gray);
    /**
     * Built from the application context, so rows do not depend on any one activity.
     */
    LayoutInflater mInflater = LayoutInflater.from(CstApplication.mContext);

    public interface AdapterCallBack {
        /**
         * Receives the clicked subject's csId and its row index.
         */
        public void onItemClick(int itemId, int position);
    }

    @Override
    public int getCount() {

        // A null list shows as an empty list instead of failing.
        return mItems == null ? 0 : mItems.size();
    }

    public void setData(List<Subject> items) {
        setData(items, true);
    }

    /**
     * Passing false swaps the list without a redraw, so the caller must call notifyDataSetChanged
     * before the view reads the new rows.
     */
    public void setData(List<Subject> items, boolean isRefresh) {
        mItems = items;
        if (isRefresh) {
            notifyDataSetChanged();
        }
    }

    public List<Subject> getData() {
        return mItems;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when no list is set; a position outside the list throws from List.get.
        return (mItems == null ? null : mItems.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The row index is the id, so ids are not stable when the list changes.
        return position;
    }

    static class ViewHolder {

        ImageView pic;
        TextView title;
        TextView summary;
        TextView price;
        TextView videoCount;

        public View sp;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            // A null parent means the root layout_ attributes of the item layout are not applied,
            // which is why the InflateParams lint warning is suppressed.
            convertView = mInflater.inflate(R.layout.subject_list_item, null);

            viewHolder.pic = (ImageView) convertView
                    .findViewById(R.id.subject_list_item_pic);
            viewHolder.title = (TextView) convertView
                    .findViewById(R.id.subject_list_item_title);
            viewHolder.summary = (TextView) convertView
                    .findViewById(R.id.subject_list_item_summary);
            viewHolder.price = (TextView) convertView
                    .findViewById(R.id.subject_list_item_price);
            viewHolder.videoCount = (TextView) convertView
                    .findViewById(R.id.subject_list_item_video_count);
            viewHolder.sp = convertView.findViewById(R.id.subject_list_item_sp);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A recycled view whose tag is not a ViewHolder would make the cast fail before this
        // point, so this check only skips a null tag.
        if (viewHolder != null) {
            setConvertView(viewHolder, position, convertView);
        }

        return convertView;
    }

    /**
     * Every field is set on both branches because a recycled row still shows whatever the previous
     * row left in it.
     */
    public void setConvertView(ViewHolder viewHolder, final int position,
            View view) {

        final Subject subject = (Subject) getItem(position);

        viewHolder.title.setText(subject.title);
        viewHolder.summary.setText(subject.summary);

        // A price of zero hides the label, so free items show no price.
        if (subject.price == 0) {
            viewHolder.price.setVisibility(View.GONE);
        } else {
            viewHolder.price.setVisibility(View.VISIBLE);
            viewHolder.price.setText("价格："+subject.price);
        }

        if (TextUtils.isEmpty(subject.timeUnit)) {
            viewHolder.videoCount.setVisibility(View.GONE);
        } else {
            // The time and unit are joined with no space, so a time of 12 with the unit "h"
            // produces the suffix "12h".
            viewHolder.videoCount.setText("共"+subject.time + subject.timeUnit);
            viewHolder.videoCount.setVisibility(View.VISIBLE);
        }

        // The cast needs the separator's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams spLp = (RelativeLayout.LayoutParams) viewHolder.sp.getLayoutParams();

        // The last row gets a 1 px separator and other rows get lineHeight.
        if (position == mItems.size() - 1) {
            spLp.height = 1;
        } else {
            spLp.height = lineHeight;
        }

        NetManger.getNetManger().loadCommonImage(subject.imgUrl, viewHolder.pic);

        // The listener is replaced on every bind, so a recycled row reports the subject and
        // position it currently shows.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback is read at click time, so it may be registered after the rows are
                // drawn.
                if (mActionCallBack != null) {
                    mActionCallBack.onItemClick(subject.csId, position);
                }
            }
        });
    }

    public void setAdatperCallBack(AdapterCallBack actionCallBack) {
        mActionCallBack = actionCallBack;
    }

}
