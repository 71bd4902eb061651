/*
 * Pages through one module's articles. The refresh, load-more and search paths set mIndex, and
 * sometimes mLoadType, then call getList. ArticleListCallBack merges each answer into
 * responseList, and afterLoading ends the list's loading states and clears the scroll listener's
 * mIsLoading so the next page can be asked for. mLoadType decides whether the overlay shows and
 * whether a failed load-more steps mIndex back.
 */
package com.zaltalix.cst.cloudoffice.activity;

import android.app.Activity;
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
import com.zaltalix.cst.cloudoffice.adapter.ArticleListAdapter;
import com.zaltalix.cst.model.params.BaseParamsUserNoStartLimit;
import com.zaltalix.cst.model.response.ArticleListResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.utils.CONSTANT;
import com.zaltalix.cst.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The articles of one module page by page, with pull-to-refresh, load-more on scroll and a
 * search word; an item opens NewsDetailsActivity.
 */
public class ArticleListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * The rows shown; after setList the adapter holds this same list.
	 */
	private List<ArticleListResponse.Article> responseList = new ArrayList<ArticleListResponse.Article>();
	private EditText mSearchEt;
	private String mWord;
	private PullToRefreshListView mListView;
	private ArticleListAdapter mAdapter;
	private NetManger mNetManger;
	/**
	 * Sent with every request and passed on to the adapter and to the detail screen.
	 */
	private String mModelName;
	private String mTitle;
	View mEmptyView;
	BaseOnScrollListener mBaseOnScrollListener;
	/** One-based page number; page 1 replaces the list and higher pages append to it. */
	private int mIndex = 1;
	/**
	 * Kind of the latest request: load_first shows the overlay, and load_more drives the footer
	 * and the page rollback.
	 */
	CONSTANT.LoadType mLoadType;

	/**
	 * Entry point for callers; modelName and title become the extras that initArgs reads.
	 */
	public static void show(Activity activity, String modelName, String title) {
		Intent intent = new Intent(activity, ArticleListActivity.class);
		intent.putExtra("model_name", modelName);
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}

	@Override
	public void initArgs() {
		if (getIntent() != null) {
			mModelName = getIntent().getStringExtra("model_name");
			mTitle = getIntent().getStringExtra("title");
		}
	}

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_article_list);
		mProgressLayout = (RelativeLayout) findViewById(R.id.article_list_progress);
		setTitleContent(mTitle);
		mSearchEt = (EditText) findViewById(R.id.article_list_search_et);
		mEmptyView = findViewById(R.id.article_list_empty_tv);
		mListView = (PullToRefreshListView) findViewById(R.id.article_list_lv);
		mAdapter = new ArticleListAdapter(mActivity, mModelName);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// Pull works only from the top; further pages come from the scroll listener.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh goes back to page 1 but keeps mWord, so an active search stays in
				// force.
				mLoadType = CONSTANT.LoadType.load_refresh;
				mIndex = 1;
				getList();
			}
		});
		mBaseOnScrollListener = new BaseOnScrollListener(
				new BaseOnScrollListener.LoadMoreCallBack() {
					@Override
					public void loadMore() {
						// Example: with pages 1 and 2 loaded, this asks for page 3.
						mLoadType = CONSTANT.LoadType.load_more;
						mListView.startLoadMore();
						mIndex++;
						getList();
					}
				});
		mListView.setOnScrollListener(mBaseOnScrollListener);
		mLoadType = CONSTANT.LoadType.load_first;
		// Posted so that the first request starts after onCreate has finished, including
		// initEvent's setup of the search box.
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
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the box reloads page 1 unfiltered; a search, and its word, start from
				// the keyboard.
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
				// A key press delivers a KeyEvent, and only a null event, as sent by the
				// keyboard's action button, starts a search; returning false keeps the editor's
				// default handling.
				if (event == null) {
					mWord = mSearchEt.getText().toString();
					mIndex = 1;
					getList();
				}
				return false;
			}
		});
	}

	/** Asks for page mIndex of the module, filtered by the search word when there is one. */
	private void getList() {
		// A null word is sent as an empty string.
		mNetManger.articleList(mIndex, mModelName, TextUtils.isEmpty(mWord) ? "" : mWord,
				new ArticleListCallBack());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh list counts its header as position 0.
		if (position > 0 && position <= mAdapter.getList().size()) {
			// Example: with 20 rows, position 1 opens row 0 and position 20 opens row 19; position
			// 0 and any position past the rows are ignored.
			ArticleListResponse.Article article = mAdapter.getItem(position - 1);
			Intent intent = new Intent(mContext, NewsDetailsActivity.class);
			intent.putExtra(NewsDetailsActivity.NEWS_NO, article.maId);
			intent.putExtra(NewsDetailsActivity.MODEL_NAME, mModelName);
			startActivity(intent);
		}
	}

	private class ArticleListCallBack extends BaseJsonHttpResponseHandler<ArticleListResponse> {
		@Override
		public void onStart() {
			super.onStart();
			// Only the first load covers the screen; refresh and load-more rely on the list's own
			// indicators.
			if (mLoadType == CONSTANT.LoadType.load_first) {
				showProgressBar();
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
				ArticleListResponse response) {
			DebugLog.i(rawJsonResponse);
			// Ends the pull indicator at once; afterLoading ends it again after a delay.
			mListView.onRefreshComplete();
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				if (response.getData() != null && response.getData().getList() != null) {
					// Example: a page of 7 rows sets mIsEnd, so the footer shows its end state and
					// no further load-more fires.
					List<ArticleListResponse.Article> list = response.getData().getList();
					// a full page of 20 means more pages may follow
					mBaseOnScrollListener.mIsEnd = list.size() != BaseParamsUserNoStartLimit.PAGE_SIZE;
					if (mIndex == 1) {
						// A copy, so that later addAll calls change responseList and not the
						// parsed response.
						responseList = new ArrayList<ArticleListResponse.Article>(list);
					} else {
						responseList.addAll(list);
					}
					// The empty view is attached only when page 1 comes back with no rows.
					if (responseList.isEmpty() && mIndex == 1) {
						mListView.setEmptyView(mEmptyView);
					}
					mAdapter.setList(responseList);
				} else {
					// A good status without a list leaves the shown rows as they were.
					CstApplication.showToast(R.string.data_format_error);
				}
			} else if (mLoadType == CONSTANT.LoadType.load_more) {
				// The page that failed is asked for again by the next load-more.
				mIndex--;
			}
			afterLoading();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				String rawJsonData, ArticleListResponse errorResponse) {
			handleOnFailure();
			// Only load-more raised mIndex, so only load-more steps it back.
			if (mLoadType == CONSTANT.LoadType.load_more) {
				mIndex--;
			}
			afterLoading();
		}

		@Override
		protected ArticleListResponse parseResponse(String rawJsonData, boolean isFailure)
				throws Throwable {
			// Success and failure bodies are parsed the same way.
			return mGson.fromJson(rawJsonData, ArticleListResponse.class);
		}
	}

	public void afterLoading() {
		// A last page puts the footer into its end state; otherwise the footer is reset for the
		// next scroll.
		if (mLoadType == CONSTANT.LoadType.load_more) {
			if (mBaseOnScrollListener.mIsEnd) {
				mListView.endLoadMore();
			} else {
				mListView.stopLoadMore();
			}
		}
		// onFailure never calls onRefreshComplete directly, so this delayed call is what ends the
		// pull indicator after a failed refresh.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.onRefreshComplete();
			}
		}, 1000);
		hideProgressBar();
		// Cleared on every outcome; if it stayed true, the scroll listener would never ask for
		// another page.
		mBaseOnScrollListener.mIsLoading = false;
	}
}
