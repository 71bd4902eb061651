/*
 * Lists case-progress entries with a title, publish time and thumbnail. The thumbnail comes from
 * Universal Image Loader using options built once in the constructor. Those options use the same
 * question icon while an image loads, when its URL is empty and when it fails. As a result, a
 * recycled row does not go on showing the previous entry's picture during a load. Images are
 * cached in memory and on disk, so scrolling back to a row does not download the image again.
 */
package com.zaltalix.cst.cloudoffice.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseListAdapter;
import com.zaltalix.cst.model.response.CaseProcessListResponse;
import com.zaltalix.cst.utils.ViewHolder;

/**
 *         案件进程列表
 */
public class CaseProcessListAdapter extends
        BaseListAdapter<CaseProcessListResponse.CaseProcess> {

    /**
     * Shared process-wide loader instance; this adapter only supplies options and targets.
     */
    private final ImageLoader mImageLoader = ImageLoader.getInstance();

    private final DisplayImageOptions mOptions;

    public CaseProcessListAdapter(Activity context) {
        super(context);
        // 适配器里简单初始化
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // RGB_565 stores two bytes per pixel with no alpha, so a 100 by 100 thumbnail takes 20,000
        // bytes instead of 40,000.
        builder.showImageOnLoading(R.drawable.cstnav_question)
                .showImageForEmptyUri(R.drawable.cstnav_question)
                .showImageOnFail(R.drawable.cstnav_question).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565);
        // Built once and reused for every row.
        mOptions = builder.build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the list has no recycled row to offer.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_case_process_list,
                    parent, false);
        }

        // 1.查找View
        ImageView imgIv = ViewHolder.get(convertView,
                R.id.case_process_img_iv);
        TextView titleTv = ViewHolder.get(convertView,
                R.id.case_process_title_tv);
        TextView publishTimeTv = ViewHolder.get(convertView,
                R.id.case_process_publish_time_tv);

        // 2.拿出一条数据
        CaseProcessListResponse.CaseProcess item = getItem(position);

        // 3.赋值过程
        titleTv.setText(item.getTitle());
        publishTimeTv.setText(item.getPublishTime());
        // The image request targets imgIv, so the recycled view takes the new entry's URL.
        mImageLoader.displayImage(item.getImgUrl(), imgIv, mOptions);

        return convertView;
    }
}
