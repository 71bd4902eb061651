/*
 * Binds each post in the mutual-help list to a reused row showing a cropped image, the title, the
 * lawyer's name and a relative publish time.
 */
package com.zaltalix.cst.cooperation.adapter;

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
import com.zaltalix.cst.model.response.CooperListResponse;
import com.zaltalix.cst.utils.CommonUtil;
import com.zaltalix.cst.utils.ImageOptionUtils;
import com.zaltalix.cst.utils.ViewHolder;

import java.util.Date;

/**
 * 互动列表
 */
public class CooperListAdapter extends BaseListAdapter<CooperListResponse.Cooper> {


    private final ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * The same placeholder drawable is shown while loading, for an empty URL and on failure.
     * Images are cached in memory and on disk, so scrolling back does not fetch them again.
     */
    private final DisplayImageOptions mOptions = ImageOptionUtils.getNetOptionsBuilder().showImageOnLoading(
            R.drawable.ic_case_handler).showImageForEmptyUri(R.drawable.ic_case_handler)
            .showImageOnFail(R.drawable.ic_case_handler).cacheInMemory(true).cacheOnDisk(true).build();
    /**
     * Overwritten on every getView call and used only within that call.
     */
    private String thumbUrl;

    public CooperListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_cooper_list, parent, false);
        }

        CooperListResponse.Cooper cooper = getItem(position);

        ImageView imgIv = ViewHolder.get(convertView, R.id.cooper_img);
        TextView titleTv = ViewHolder.get(convertView, R.id.cooper_title);
        TextView nameTv = ViewHolder.get(convertView, R.id.cooper_name);
        TextView publishTimeTv = ViewHolder.get(convertView, R.id.cooper_publish_time);

        // The post's image URLs are requested as a 100dp by 100dp crop.
        thumbUrl = CommonUtil.buildCropUrl(cooper.getImgUrls(), CommonUtil.dip2px(100), CommonUtil.dip2px(100));
        mImageLoader.displayImage(thumbUrl, imgIv, mOptions);

        titleTv.setText(cooper.getTitle());
        nameTv.setText(cooper.getLawyerName());

        // Both branches set the text, even to an empty string, so a recycled row never shows the
        // previous post's time.
        if (TextUtils.isEmpty(cooper.getPublishTime())) {
            publishTimeTv.setText("");
        } else {
            // parseDate returning null counts as an unparseable time and also leaves the field
            // blank.
            Date date = CommonUtil.parseDate(cooper.getPublishTime());
            if (date != null) {
                // timelineDateStr receives the time in epoch milliseconds.
                publishTimeTv.setText(CommonUtil.timelineDateStr(date.getTime()));
            } else {
                publishTimeTv.setText("");
            }
        }

        return convertView;
    }

}
