/*
 * Binds the user's own posts to list rows: a cropped thumbnail loaded through the shared
 * ImageLoader, the title, the status text and the publish time as a timeline string. Every field
 * is set on every call, with empty text for a missing value, so recycled rows never show stale
 * data.
 */
package com.zaltalix.cst.mine.adapter;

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
import com.zaltalix.cst.model.response.MyCooperResponse;
import com.zaltalix.cst.utils.CommonUtil;
import com.zaltalix.cst.utils.ImageOptionUtils;
import com.zaltalix.cst.utils.ViewHolder;

import java.util.Date;

/**
 * 我的互助答疑: picture, title, status and publish time of the user's own posts.
 */
public class MyCooperAdapter extends BaseListAdapter<MyCooperResponse.MyCooper> {

	private final ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Built once per adapter and shared by all rows. The same drawable stands in while loading,
	 * for an empty address and on failure, and loaded images are cached in memory and on disk.
	 */
	private final DisplayImageOptions mOptions = ImageOptionUtils.getNetOptionsBuilder().showImageOnLoading(
			R.drawable.ic_case_handler).showImageForEmptyUri(R.drawable.ic_case_handler)
			.showImageOnFail(R.drawable.ic_case_handler).cacheInMemory(true).cacheOnDisk(true).build();

	public MyCooperAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_my_cooper, parent, false);
		}
		MyCooperResponse.MyCooper cooper = getItem(position);

		ImageView imgIv = ViewHolder.get(convertView, R.id.my_cooper_img);
		TextView titleTv = ViewHolder.get(convertView, R.id.my_cooper_title);
		TextView statusTv = ViewHolder.get(convertView, R.id.my_cooper_status);
		TextView timeTv = ViewHolder.get(convertView, R.id.my_cooper_publish_time);

		// Requests a crop of 100 dp on each side, turned into pixels by dip2px, from the post's
		// image addresses.
		String thumbUrl = CommonUtil.buildCropUrl(cooper.getImgUrls(), CommonUtil.dip2px(100), CommonUtil.dip2px(100));
		mImageLoader.displayImage(thumbUrl, imgIv, mOptions);
		titleTv.setText(cooper.getTitle());
		statusTv.setText(cooper.getStatus() != null ? cooper.getStatus().getText() : "");

		// An empty publish time skips parsing. A null date from either path leaves the time text
		// empty.
		Date date = TextUtils.isEmpty(cooper.getPublishTime()) ? null
				: CommonUtil.parseDate(cooper.getPublishTime());
		timeTv.setText(date != null ? CommonUtil.timelineDateStr(date.getTime()) : "");
		return convertView;
	}
}
