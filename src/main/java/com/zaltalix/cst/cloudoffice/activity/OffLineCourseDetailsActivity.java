/*
 * Shows a title, creation time and content for one record, fetched by the number passed as the
 * "bidsno" intent extra. initData reads the number, initEvent sends the request through
 * NetManger.getOffLineDetails, and DetailsBack fills the three text views from the parsed
 * response's data.
 */
package com.zaltalix.cst.cloudoffice.activity;

import android.widget.TextView;

import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.model.response.BidsDetailsResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;

import org.apache.http.Header;

public class OffLineCourseDetailsActivity extends BaseActivity {
	private TextView mTitleTv;
	private TextView mTimeTv;
	private TextView mContentTv;
	private int mBidsNo;
	private NetManger mNetManger;

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
		// Defaults to 0 when the extra is absent, and the request still goes out with that number.
		mBidsNo = getIntent().getIntExtra("bidsno", 0);
	}

	@Override
	public void initArgs() {
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_bids_details);
		setTitleContent("招标详情");

		mTitleTv = (TextView) findViewById(R.id.bids_title);
		mTimeTv = (TextView) findViewById(R.id.bids_time);
		mContentTv = (TextView) findViewById(R.id.bids_content);

	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
		// Unlike the notice screens, this one sends its request from initEvent and binds no
		// progress layout of its own.
		mNetManger.getOffLineDetails(mBidsNo, new DetailsBack());
	}
	
	private void setView(BidsDetailsResponse.Data data){
		mTitleTv.setText(data.getTitle());
		mTimeTv.setText(data.getCreateTime());
		mContentTv.setText(data.getContent());
	}

	/**
	 * Only success is overridden, so failure handling is left to BaseJsonHandler; super.onSuccess
	 * runs before the status check.
	 */
	private class DetailsBack extends BaseJsonHandler<BidsDetailsResponse> {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
				BidsDetailsResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				setView(response.getData());
			}
		}

		@Override
		protected BidsDetailsResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, BidsDetailsResponse.class);
		}
	}
}
