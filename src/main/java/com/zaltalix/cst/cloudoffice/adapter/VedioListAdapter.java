/*
 * Feeds a list of Vedio records into rows built from the vedio_list_item layout, using the same
 * ViewHolder reuse as the other list adapters. setData replaces the list and by default triggers a
 * redraw. getView inflates or reuses a row, and setConvertView writes the title, summary, optional
 * price and separator height. It then starts the image load and sets a click handler that sends
 * the video's coseId and row position to the callback from setAdatperCallBack.
 */
package com.zaltalix.cst.cloudoffice.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalix.cst.CstApplication;
import com.zaltalix.cst.R;
import com.zaltalix.cst.model.database.Vedio;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.utils.CommonUtil;

import java.util.List;

/**
 * @description: 视频列表
 */

public class VedioListAdapter extends BaseAdapter {

    /**
     * Kept by reference; the adapter never copies or edits it.
     */
    private List<Vedio> mItems;
    AdapterCallBack mActionCallBack;
    /**
     * One dp converted to pixels, used as the separator height for every row but the last.
     */
    int lineHeight = CommonUtil.dip2px(1);
    int grayTextColor = CstApplication.getResColor(R.color.text_color_gray);
    LayoutInflater mInflater = LayoutInflater.from(CstApplication.mContext);

    public interface AdapterCallBack {
        /**
         * Gets the clicked video's coseId together with its row index.
         */
        public void onItemClick(int itemId, int position);
    }

    @Override
    public int getCount() {

        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return mItems == null ? 0 : mItems.size();
    }

    public void setData(List<Vedio> items) {
        setData(items, true);
    }

    /**
     * With isRefresh false, the caller must notify the view itself, or it keeps drawing rows from
     * the old count.
     */
    public void setData(List<Vedio> items, boolean isRefresh) {
        mItems = items;
        if (isRefresh) {
            notifyDataSetChanged();
        }
    }

    public List<Vedio> getData() {
        return mItems;
    }

    @Override
    public Object getItem(int position) {
        // Null comes back only when no list is set; an index out of range throws from List.get.
        return (mItems == null ? null : mItems.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items move.
        return position;
    }

    static class ViewHolder {

        ImageView pic;
        ImageView icon;
        TextView title;
        TextView summary;
        TextView price;
        TextView viewCount;
        TextView loveCount;
        ImageView loveIcon;
        public View sp;

    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Inflating without a parent ignores the item root's layout_ attributes, and the lint
            // suppression above covers this.
            convertView = mInflater.inflate(R.layout.vedio_list_item, null);

            viewHolder.pic = (ImageView) convertView
                    .findViewById(R.id.vedio_list_item_pic);
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.vedio_list_item_video_icon);
            viewHolder.title = (TextView) convertView
                    .findViewById(R.id.vedio_list_item_title);
            viewHolder.summary = (TextView) convertView
                    .findViewById(R.id.vedio_list_item_summary);
            viewHolder.price = (TextView) convertView
                    .findViewById(R.id.vedio_list_item_price);
            viewHolder.viewCount = (TextView) convertView
                    .findViewById(R.id.vedio_list_item_view_count);
            viewHolder.loveCount = (TextView) convertView
                    .findViewById(R.id.vedio_list_item_love_count);
            viewHolder.loveIcon = (ImageView) convertView
                    .findViewById(R.id.vedio_list_item_love_icon);
            viewHolder.sp = convertView.findViewById(R.id.vedio_list_item_sp);

            // The holder is kept as the tag so that later calls with this recycled view skip
            // findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (viewHolder != null) {
            setConvertView(viewHolder, position, convertView);
        }

        return convertView;
    }

    /**
     * The price visibility is set on both paths because recycled rows keep the previous item's
     * state.
     */
    public void setConvertView(ViewHolder viewHolder, final int position,
            View view) {

        final Vedio vedio = (Vedio) getItem(position);
       viewHolder.title.setText(vedio.title);
        viewHolder.summary.setText(vedio.summary);

        // A zero price hides the price label entirely.
        if (vedio.price == 0) {
            viewHolder.price.setVisibility(View.GONE);
        } else {
            viewHolder.price.setVisibility(View.VISIBLE);
            viewHolder.price.setText("价格："+vedio.price);
        }

        // This cast only works while the separator sits inside a RelativeLayout.
        RelativeLayout.LayoutParams spLp = (RelativeLayout.LayoutParams) viewHolder.sp.getLayoutParams();

        // The final row gets a 1 px line and the others get lineHeight; on a screen where 1 dp is
        // 3 px, inner separators are 3 px tall.
        if (position == mItems.size() - 1) {
            spLp.height = 1;
        } else {
            spLp.height = lineHeight;
        }

        //加载图片
        NetManger.getNetManger().loadCommonImage(vedio.imgUrl, viewHolder.pic);

        // A fresh listener is set on each bind so clicks on recycled rows report the video now
        // shown.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks before a callback is registered are ignored.
                if (mActionCallBack != null) {
                    mActionCallBack.onItemClick(vedio.coseId, position);
                }
            }
        });
    }

    public void setAdatperCallBack(AdapterCallBack actionCallBack) {
        mActionCallBack = actionCallBack;
    }

}
