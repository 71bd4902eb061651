/*
 * Lists notices and opens either a notice's details or the add screen. The adapter is attached
 * empty in initView and refilled by CourtNoticCallBack each time onStart fires, so returning from
 * the detail, edit or add screens fetches the list again. Tapping an item reads that entry's
 * notice number from the adapter and passes it to NoticeDetailActivity under its NOTICE_NO key.
 */
package com.zaltalix.cst.cloudoffice.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.cloudoffice.adapter.NoticeListAdapter;
import com.zaltalix.cst.model.response.NoticListResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.utils.DebugLog;

import org.apache.http.Header;

public class NoticeListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private NoticeListAdapter mAdapter;
	private ListView mListView;
	private NetManger mNetManger;
	private View mEmptyViw;
	/**
	 * Only written in onItemClick, to carry the tapped item's number into the intent.
	 */
	private int mNoticeNo;

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
	}

	@Override
	public void initArgs() {
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_court_notice_list);
		mProgressLayout = (RelativeLayout) findViewById(R.id.court_notice_list_progress);
		setTitleContent("通知列表");
		mListView = (ListView) findViewById(R.id.court_notice_lv);
		mEmptyViw = findViewById(R.id.comm_empty_layout);
		mAdapter = new NoticeListAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
		setTitleRightButton("新增", this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Requested on every start rather than once in initData, so changes made in other screens
		// appear on return.
		mNetManger.noticeList(new CourtNoticCallBack());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the adapter's list directly, since no header rows are added to this
		// list view.
		mNoticeNo = mAdapter.getList().get(position).getNoticeNo();
		
		Intent intent = new Intent(this,NoticeDetailActivity.class);
		intent.putExtra(NoticeDetailActivity.NOTICE_NO, mNoticeNo);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the add screen with no extras, unlike the edit path in NoticeDetailActivity, which
		// passes the loaded notice.
		case R.id.title_right_btn:
			Intent intent= new Intent(this,NoticeAddActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private class CourtNoticCallBack extends BaseJsonHttpResponseHandler<NoticListResponse> {
		@Override
		public void onStart() {
			super.onStart();
			showProgressBar();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
				NoticListResponse response) {
			DebugLog.i(rawJsonResponse);
			hideProgressBar();
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				// The empty view is attached only when a load returns zero items; once attached,
				// ListView shows it whenever the adapter is empty.
				if(response.getData().getList().size()==0){
					mListView.setEmptyView(mEmptyViw);
				}
				// The whole list is handed to the adapter on each load, including an empty one.
				mAdapter.setList(response.getData().getList());
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				String rawJsonData, NoticListResponse errorResponse) {
			handleOnFailure();
		}

		@Override
		protected NoticListResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

			return mGson.fromJson(rawJsonData, NoticListResponse.class);
		}
	}
}
