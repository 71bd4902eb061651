/*
 * Lists court search results with an image, name and county. Display options come from
 * ImageOptionUtils.getNetOptionsBuilder, built once in the constructor. The county line falls back
 * to an empty string when the court has no county object. That fallback also clears any county
 * text left from a recycled row.
 */
package com.zaltalix.cst.cloudoffice.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseListAdapter;
import com.zaltalix.cst.model.response.CourtListResponse;
import com.zaltalix.cst.utils.ImageOptionUtils;
import com.zaltalix.cst.utils.ViewHolder;

/**
 *         查找法庭结果列表adapter
 */
public class CourtResultListAdapter extends
        BaseListAdapter<CourtListResponse.Court> {

    private final ImageLoader mImageLoader = ImageLoader.getInstance();

    private final DisplayImageOptions mOptions;

    public CourtResultListAdapter(Activity context) {
        super(context);
        // Built once so every row shares the same options object.
        mOptions = ImageOptionUtils.getNetOptionsBuilder().build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_court_result_list,
                    parent, false);
        }

        // 1.拿到当前数据
        CourtListResponse.Court court = getItem(position);

        // 2.finviewbyID
        ImageView imgIv = ViewHolder.get(convertView,
                R.id.court_adapter_iv);
        TextView nameTv = ViewHolder.get(convertView,
                R.id.court_adapter_name);
        TextView locTv = ViewHolder.get(convertView,
                R.id.court_adapter_loc);

        // 3.赋值过程
        mImageLoader.displayImage(court.getImgUrl(), imgIv, mOptions);
        nameTv.setText(court.getName());

        // A null county would otherwise leave the previous row's text in a recycled view; this
        // branch sets "".
        if (court.getCounty() != null) {

            String locStr = court.getCounty().getText();
            // Both branches set locStr as it is, so an empty county text shows as empty.
            if (!TextUtils.isEmpty(locStr)) {
                locTv.setText(locStr);
            } else {
                locTv.setText(locStr);
            }
        } else {
            locTv.setText("");
        }
        // Returned whether inflated or recycled.
        return convertView;
    }
}
