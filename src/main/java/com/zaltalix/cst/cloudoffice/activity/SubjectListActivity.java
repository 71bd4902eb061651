/*
 * Shows a paged, searchable list of subjects of one type and opens a subject's detail when it is
 * tapped. Each request goes through getList, which sends an empty word, or through searchList,
 * which sends mWord. Both use the shared page number mIndex, and SubjectListCallBack reads
 * mLoadType to decide how to show progress and how to merge results. A pull-down refresh resets to
 * page 1, and scrolling to the end moves to the next page. afterLoading runs after every response,
 * success or failure, to reset the progress indicators and the scroll listener's loading flag.
 */
package com.zaltalix.cst.cloudoffice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.zaltalix.cst.BaseOnScrollListener;
import com.zaltalix.cst.CstApplication;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.cloudoffice.adapter.SubjectListAdapter;
import com.zaltalix.cst.model.database.Subject;
import com.zaltalix.cst.model.params.BaseParamsUserNoStartLimit;
import com.zaltalix.cst.model.response.SubjectListResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.utils.CONSTANT;
import com.zaltalix.cst.utils.DebugLog;

import java.util.List;

import org.apache.http.Header;

public class SubjectListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private List<Subject> responseList;
	private EditText mSearchEt;
	private String mWord;
	private PullToRefreshListView mListView;
	private SubjectListAdapter mAdapter;
	private NetManger mNetManger;
	private int	mType;
	private String	mTitle;
	View mEmptyView;
	BaseOnScrollListener mBaseOnScrollListener;
	
	/**
	 * Starts this screen, passing the subject type and screen title as the "type" and "title"
	 * extras that initArgs reads back.
	 */
	public static void show(Context context,int type,String title) {
		Intent intent = new Intent(context, SubjectListActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
	}

	@Override
	public void initView() {
		// setTitleContent(mTitle) below depends on initArgs having already filled mTitle from the
		// intent.
		setContentView(R.layout.vedio_list);
		mProgressLayout = (RelativeLayout) findViewById(R.id.vedio_list_progress);
		setTitleContent(mTitle);
		mSearchEt = (EditText) findViewById(R.id.vedio_list_search_et);
		mEmptyView = findViewById(R.id.comm_empty_layout);
		mListView = (PullToRefreshListView) findViewById(R.id.vedio_list_list);
		mAdapter = new SubjectListAdapter();
		mAdapter.setAdatperCallBack(new SubjectListAdapter.AdapterCallBack() {
			@Override
			public void onItemClick(int subjectId, int position) {
				SubjectDetailActivity.show(SubjectListActivity.this,subjectId,mType);
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// Only pull-from-start is enabled, so a pull always means a page-1 refresh; later pages
		// come from the scroll listener.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				mLoadType = CONSTANT.LoadType.load_refresh;
				mIndex = 1;
				if (TextUtils.isEmpty(mWord)) {
					getList();
				} else {
					searchList(mWord);
				}
			}
		});
		mBaseOnScrollListener = new BaseOnScrollListener(
				new BaseOnScrollListener.LoadMoreCallBack() {
					@Override
					public void loadMore() {
						mLoadType = CONSTANT.LoadType.load_more;
						mListView.startLoadMore();
						// mIndex is advanced before the request. A failed load-more steps it back
						// in the callback, so the same page is requested next time.
						mIndex++;
						if (TextUtils.isEmpty(mWord)) {
							getList();
						} else {
							searchList(mWord);
						}
					}
				});
		mListView.setOnScrollListener(mBaseOnScrollListener);
		// The first request is posted to mHandler instead of being made directly, so it runs after
		// initView has returned. mLoadType is set first so the callback shows the full-screen
		// progress bar.
		mLoadType = CONSTANT.LoadType.load_first;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				getList();
			}
		});
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
		mSearchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the box reloads page 1 unfiltered. Non-empty text is not stored here; a
				// search, and its word, start from the keyboard action.
				if (TextUtils.isEmpty(s.toString())) {
					mWord = s.toString();
					mIndex = 1;
					getList();
				}
			}
		});

		mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				DebugLog.d("---------execute login actionId==" + actionId + ",--event==" + event);
				// A null event means the editor's action button fired rather than a key press, so
				// one tap runs one search. Key events are ignored, and returning false leaves the
				// default action handling in place.
				if (event == null) {
					mWord = mSearchEt.getText().toString();
					mIndex = 1;
					if (!TextUtils.isEmpty(mWord)) {
						searchList(mWord);
					} else {
						getList();
					}
				}
				return false;
			}
		});
	}

	private void searchList(String word) {
		mNetManger.getSubjectList(mIndex,mType,word,new SubjectListCallBack());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Page numbers start at 1. Page 1 replaces the shown list, and any higher page is appended to
	 * it.
	 */
	private int	mIndex = 1;
	/**
	 * Set before each request. load_first shows the progress bar, load_more drives the list footer
	 * and step-back on failure, and load_refresh changes neither.
	 */
	CONSTANT.LoadType	mLoadType;
	private void getList() {
		mNetManger.getSubjectList(mIndex,mType,"",new SubjectListCallBack());
	}
	
	private class SubjectListCallBack extends BaseJsonHttpResponseHandler<SubjectListResponse>{
		@Override
		public void onStart() {
			super.onStart();
			if(mLoadType == CONSTANT.LoadType.load_first) {
				showProgressBar();
			}
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, SubjectListResponse response) {
			DebugLog.i(rawJsonResponse);
			mListView.onRefreshComplete();
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				if (response != null && response.getData() != null) {
					List<Subject> list = response.getData().getList();
					// a full page of 20 means more pages may follow
					if(list.size() == BaseParamsUserNoStartLimit.PAGE_SIZE) {
						mBaseOnScrollListener.mIsEnd = false;
					} else {
						mBaseOnScrollListener.mIsEnd = true;
					}
					if (list.size() == 0 && mLoadType == CONSTANT.LoadType.load_first) {
						mListView.setEmptyView(mEmptyView);
					}
					if(mIndex == 1) {
						// Page 1's list object becomes responseList itself, so later pages are
						// added into that same object.
						responseList = list;
					} else {
						responseList.addAll(response.getData().getList());
					}
					mAdapter.setData(responseList);
				} else {
					CstApplication.showToast(R.string.data_format_error);
				}
			} else if (mLoadType == CONSTANT.LoadType.load_more) {
				// The page that failed is asked for again by the next load-more.
				mIndex--;
			}
			
			afterLoading();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,SubjectListResponse errorResponse) {
			handleOnFailure();
			if (mLoadType == CONSTANT.LoadType.load_more) {
				mIndex--;
			}
			afterLoading();
		}

		@Override
		protected SubjectListResponse parseResponse(
				String rawJsonData, boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, SubjectListResponse.class);
		}
	}
	
	/**
	 * Runs after every response. It settles the load-more footer, completes the pull-to-refresh a
	 * second later, hides the progress views and clears mIsLoading so the scroll listener can
	 * request again.
	 */
	public void afterLoading() {
		if (mLoadType == CONSTANT.LoadType.load_more) {
			if(mBaseOnScrollListener.mIsEnd) {
				mListView.endLoadMore();
			} else {
				mListView.stopLoadMore();
			}
		}
		
		if(mListView != null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The null check is repeated because this runs 1000 ms later, not at the time
					// of posting.
					if(mListView != null) {
						mListView.onRefreshComplete();
					}
				}
			}, 1000);
		}
		if (mLoadType == CONSTANT.LoadType.load_first) {
			hideProgressBar();
		}
		mProgressLayout.setVisibility(View.GONE);
		mBaseOnScrollListener.mIsLoading = false;
	}

	@Override
	public void initArgs() {
		if (getIntent() != null) {
			// If the extras are missing, the type falls back to 0 and the title to null.
			mType = getIntent().getIntExtra("type", 0);
			mTitle = getIntent().getStringExtra("title");
		}
	}
}
