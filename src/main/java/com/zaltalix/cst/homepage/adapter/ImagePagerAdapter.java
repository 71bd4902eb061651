/*
 * Backs a pager with one ImageView per ad image. instantiateItem builds and adds a view for a
 * position and returns that view as the page key. destroyItem removes the same view, so pages are
 * never reused.
 */
package com.zaltalix.cst.homepage.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltalix.cst.model.response.AdsResponse;
import com.zaltalix.cst.net.NetManger;

import java.util.ArrayList;
import java.util.List;

/**
 * The home banner: one image page per ad.
 */
public class ImagePagerAdapter extends PagerAdapter {
	private final Activity mActivity;
	private final List<AdsResponse.Data.ImageUrl> mImageUrls;

	public ImagePagerAdapter(Activity activity, List<AdsResponse.Data.ImageUrl> imageUrls) {
		mActivity = activity;
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		mImageUrls = imageUrls != null ? imageUrls : new ArrayList<AdsResponse.Data.ImageUrl>();
	}

	@Override
	public int getCount() {
		return mImageUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// True only for the view that instantiateItem returned, since that view is itself the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mActivity);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		NetManger.getNetManger().loadCommonImage(mImageUrls.get(position).getImgUrl(), imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
