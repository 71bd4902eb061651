/*
 * Shows one course and plays its video, resuming where the last playback stopped. initEvent starts
 * the courseDetail request, and VedioDetailCallBack fills mVedio and the views. The play button
 * reads mVedio, so a tap before the answer arrives only shows a toast. onClick and
 * onEventMainThread share mPosition. The activity stays registered on the default EventBus from
 * initData until onDestroy, and each Integer posted there replaces the resume point.
 */
package com.zaltalix.cst.cloudoffice.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.model.database.Vedio;
import com.zaltalix.cst.model.response.VedioDetailResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * One course of a topic (courseDetail); play opens its video in MediaPlayerFullScreen, which
 * posts back the position it stopped at, so the next play resumes there.
 */
public class VedioDetailActivity extends BaseActivity implements View.OnClickListener {
	private NetManger mNetManger;
	private int mSubjectId;
	private int mCourseId;
	/**
	 * Null until a successful courseDetail answer with data arrives; onClick checks it before
	 * playing.
	 */
	private Vedio mVedio;
	/** Where the last playback stopped, in milliseconds. */
	private int mPosition;
	private ImageView mPicIv;
	private TextView mTitleTv, mSummaryTv;

	/**
	 * Starts this screen for the given topic and course ids, which initArgs reads back; a missing
	 * id reads as 0.
	 */
	public static void show(Activity activity, int subjectId, int courseId) {
		Intent intent = new Intent(activity, VedioDetailActivity.class);
		intent.putExtra("subject_id", subjectId);
		intent.putExtra("course_id", courseId);
		activity.startActivity(intent);
	}

	@Override
	public void initArgs() {
		mSubjectId = getIntent().getIntExtra("subject_id", 0);
		mCourseId = getIntent().getIntExtra("course_id", 0);
	}

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
		EventBus.getDefault().register(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_vedio_detail);
		mProgressLayout = (RelativeLayout) findViewById(R.id.vedio_detail_progress);
		setTitleContent("课程详情");
		mPicIv = (ImageView) findViewById(R.id.vedio_detail_pic_iv);
		mTitleTv = (TextView) findViewById(R.id.vedio_detail_title_tv);
		mSummaryTv = (TextView) findViewById(R.id.vedio_detail_summary_tv);
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
		findViewById(R.id.vedio_detail_play_btn).setOnClickListener(this);
		// Uses mNetManger from initData, so initData must run before this method.
		mNetManger.courseDetail(mSubjectId, mCourseId, new VedioDetailCallBack());
	}

	@Override
	public void onClick(View v) {
		if (mVedio == null || TextUtils.isEmpty(mVedio.url)) {
			ToastUtils.showToast("视频地址为空");
			return;
		}
		MediaPlayerFullScreen.show(this, mPosition, mVedio.url);
	}

	/**
	 * EventBus calls this on the main thread for every posted Integer, not only for ones from the
	 * player. The start value 0 means play from the beginning.
	 */
	public void onEventMainThread(Integer position) {
		mPosition = position;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the register in initData, so the bus stops delivering to this finished
		// activity.
		EventBus.getDefault().unregister(this);
	}

	private class VedioDetailCallBack extends BaseJsonHandler<VedioDetailResponse> {

		@Override
		public void onStart() {
			super.onStart();
			showProgressBar();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
				VedioDetailResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			hideProgressBar();
			// Both conditions must hold. Otherwise the progress bar is still hidden, but the
			// title, summary and picture keep their layout values.
			if (NetResponseUtils.checkResponseStatus(statusCode, response) && response.getData() != null) {
				mVedio = response.getData();
				mTitleTv.setText(mVedio.title);
				mSummaryTv.setText(mVedio.summary);
				mNetManger.loadCommonImage(mVedio.imgUrl, mPicIv);
			}
		}

		@Override
		protected VedioDetailResponse parseResponse(String rawJsonData, boolean isFailure)
				throws Throwable {
			return mGson.fromJson(rawJsonData, VedioDetailResponse.class);
		}
	}
}
