/*
 * Shows a paged list of offline courses that can be filtered by type or searched by keyword, and
 * opens a web page with the details of a tapped course. Type choices are read from local
 * Dictionary rows into a popup. Picking a type, clearing or submitting the search box, pulling to
 * refresh, or scrolling to the end each set mIndex and then call queryBidsList or searchBidsList.
 * Both send one page request through NetManger with a new ListCallBack, which replaces or extends
 * mBidsList and records whether more pages remain. afterLoading then resets the footer, the
 * progress views and the loading flag so the next request can start.
 */
package com.zaltalix.cst.cloudoffice.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaltalix.cst.BaseOnScrollListener;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.base.CommWebView;
import com.zaltalix.cst.cloudoffice.adapter.BidsListAdapter;
import com.zaltalix.cst.cloudoffice.adapter.PopupAdapter;
import com.zaltalix.cst.model.database.Dictionary;
import com.zaltalix.cst.model.params.BaseParamsUserNoStartLimit;
import com.zaltalix.cst.model.params.CommCond;
import com.zaltalix.cst.model.params.OffLineDetailsParams;
import com.zaltalix.cst.model.response.OffLineCourseListResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.utils.CONSTANT;
import com.zaltalix.cst.utils.DebugLog;
import com.zaltalix.cst.utils.DeviceUtils;
import com.zaltalix.cst.widget.AbstractSpinerAdapter;
import com.zaltalix.cst.widget.SpinerPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

public class OffLineCourseListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshListView mListView;

    private BidsListAdapter mAdapter;

    private List<OffLineCourseListResponse.Tender> mBidsList;

    private PopupAdapter mTypeAdapter;

    private SpinerPopWindow mTypeWindow;

    private Button mTypeBt;

    private View mEmptyView;

    private EditText mSearchEt;

    /**
     * Page number counted from 1. New filters, searches and refreshes reset it to 1, load-more
     * raises it before sending, and a failed load-more lowers it again. ListCallBack reads it when
     * the reply arrives to choose between replacing and appending.
     */
    private int mIndex = 1;

    /**
     * Stays 0 until a type is picked from the popup. While it is 0 or below, queryBidsList sends
     * no type condition.
     */
    private int mTypeId;

    private int mColorBlack;

    private int mColorSelected;


    List<Dictionary> mDictionaryList = new ArrayList<>();

    /**
     * Set only in the popup listener, together with mTypeId, so it is non-null whenever mTypeId is
     * above 0.
     */
    Dictionary mSelectType;

    /**
     * Empty or null means the type-filtered query is used. Otherwise a keyword search is sent, on
     * refresh and load-more as well.
     */
    String mSearchKey;

    /**
     * Only refresh and load-more change this after the first load. Type picks and searches leave
     * it as it was, and the callback's progress and footer handling follow its current value.
     */
    CONSTANT.LoadType mLoadType;

    BaseOnScrollListener mBaseOnScrollListener;

    private NetManger mNetManger;

    @Override
    public void initArgs() {

    }

    @Override
    public void initData() {
        mNetManger = NetManger.getNetManger();
        mColorBlack = mResources.getColor(R.color.black);
        mColorSelected = mResources.getColor(R.color.color_9ccc44);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_bids_list);
        mProgressLayout = (RelativeLayout) findViewById(R.id.bids_list_progress);
        setTitleContent("线下课程");
        mTypeBt = (Button) findViewById(R.id.square_type);
        mSearchEt = (EditText) findViewById(R.id.court_search_et);
        initTypePopup();
        initListView();
    }

    @Override
    public void initEvent() {
        setTitleBackEvent();
        mTypeBt.setOnClickListener(this);
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box goes back to the unfiltered first page. Typed text is neither
                // searched nor kept as the search word until the keyboard action is pressed.
                if (TextUtils.isEmpty(s.toString())) {
                    mSearchKey = s.toString();
                    mIndex = 1;
                    queryBidsList();
                }
            }
        });

        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                DebugLog.d("---------execute login actionId==" + actionId + ",--event==" + event);
                // An IME action button delivers a null event, while a hardware Enter delivers a
                // KeyEvent and is ignored here. Returning false lets the default editor handling
                // run as well.
                if (event == null) {
                    mSearchKey = mSearchEt.getText().toString();
                    mIndex = 1;
                    if (!TextUtils.isEmpty(mSearchKey)) {
                        searchBidsList();
                    } else {
                        queryBidsList();
                    }
                }
                return false;
            }
        });
    }

    private void initTypePopup() {
        mTypeWindow = new SpinerPopWindow(mContext);
        mTypeAdapter = new PopupAdapter(mContext);
        mTypeWindow.setAdatper(mTypeAdapter);
        mTypeWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos, SpinerPopWindow popView) {
                mIndex = 1;
                // pos indexes the adapter's list, which is mDictionaryList with the added "全部"
                // entry at 0.
                mSelectType = mTypeAdapter.getList().get(pos);
                mTypeId = mSelectType.getCode();
                mTypeBt.setText(mSelectType.getName());
                queryBidsList();
            }
        });
        getTypeList();
    }

    private void getTypeList() {
        // LitePal query for rows with type "OfflineCourse" and queryName "type". If none are
        // found, no "全部" entry is added and the popup adapter is left without data.
        mDictionaryList = DataSupport.where("type = ? and queryName = ?", "OfflineCourse", "type").find(Dictionary.class);
        if (mDictionaryList != null && mDictionaryList.size() > 0) {
            Dictionary all = new Dictionary(0, "全部", "", "");
            mDictionaryList.add(0, all);
            mTypeAdapter.refreshData(mDictionaryList);
        }
    }


    private void initListView() {
        mListView = (PullToRefreshListView) findViewById(R.id.court_lv);
        mEmptyView = findViewById(R.id.comm_empty_layout);
        mAdapter = new BidsListAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        //设置下拉刷新事件
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mLoadType = CONSTANT.LoadType.load_refresh;
                mIndex = 1;
                if (TextUtils.isEmpty(mSearchKey)) {
                    queryBidsList();
                } else {
                    searchBidsList();
                }
            }
        });


        mBaseOnScrollListener = new BaseOnScrollListener(new BaseOnScrollListener.LoadMoreCallBack() {
            @Override
            public void loadMore() {
                mLoadType = CONSTANT.LoadType.load_more;
                // Shows the footer before the page number is raised and the request is sent, so
                // the callback sees the new page.
                mListView.startLoadMore();
                mIndex = mIndex + 1;
                if (TextUtils.isEmpty(mSearchKey)) {
                    queryBidsList();
                } else {
                    searchBidsList();
                }
            }
        });
        mListView.setOnScrollListener(mBaseOnScrollListener);

        mLoadType = CONSTANT.LoadType.load_first;
        // Posting defers the first query to a later pass of the main loop instead of running it
        // during view setup.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                queryBidsList();
            }
        });
    }

    private void queryBidsList() {
        ArrayList<CommCond> list = new ArrayList<>();
        // For example, a picked type with code 3 sends one CommCond built from its query name and
        // 3. With mTypeId at 0, an empty list is sent.
        if (mTypeId > 0) {
            CommCond commCond = new CommCond(mSelectType.getQueryName(), mTypeId);
            list.add(commCond);
        }

        mNetManger.getOffLineCourseList(mIndex, "", list, new ListCallBack());
    }

    private void searchBidsList() {
        // A keyword search sends null conditions, so a selected type has no effect on it.
        mNetManger.getOffLineCourseList(mIndex, mSearchKey, null, new ListCallBack());
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.square_type:
                setButtonView(mTypeBt);
                // Drops the popup below the button, shifted left by 50 dp converted to pixels for
                // this device.
                mTypeWindow.showAsDropDown(mTypeBt, -DeviceUtils.dip2px(mContext, 50), 0);
                break;
        }
    }

    /**
     * Resets mTypeBt first and then highlights bt. Because the only caller passes mTypeBt itself,
     * that button always ends up selected and in the selected color.
     */
    private void setButtonView(Button bt) {
        mTypeBt.setSelected(false);
        mTypeBt.setTextColor(mColorBlack);

        bt.setSelected(true);
        bt.setTextColor(mColorSelected);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, CommWebView.class);
        // The clicked position counts one leading row ahead of the adapter items, so position 1
        // maps to adapter item 0.
        OffLineCourseListResponse.Tender tender = mAdapter.getItem(position - 1);
        OffLineDetailsParams offLineDetailParams = new OffLineDetailsParams(tender.getOcNo());
        // Signs the params object before it is turned into JSON, so anything sign sets on it is
        // carried in the URL.
        mNetManger.sign(offLineDetailParams);
        // The server base comes from the "cst.server.url" system property, with a fallback. The
        // URL-encoded JSON of the params is passed as the entity query value.
        String url = System.getProperty("cst.server.url", "http://cst.example") + "/outside?eventType=sapp.offline.course.query&entity=" + Uri.encode(mGson.toJson(offLineDetailParams));
        intent.putExtra("webview_url", url);
        intent.putExtra("webview_title", "线下课程");
        startActivity(intent);
    }

    /**
     * A new instance is made for each request. All of them share the activity's page, list and
     * load-type fields.
     */
    private class ListCallBack extends BaseJsonHandler<OffLineCourseListResponse> {
        @Override
        public void onStart() {
            // Only the first load shows the full-screen progress bar. Refreshes show the pull
            // header, and load-more shows the footer.
            if (mLoadType == CONSTANT.LoadType.load_first) {
                showProgressBar();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, OffLineCourseListResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            // Ends the pull header right away. afterLoading ends it again after a delay.
            mListView.onRefreshComplete();
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                List<OffLineCourseListResponse.Tender> list = response.getData().getList();
                // a full page of 20 means more may follow
                if (list.size() == BaseParamsUserNoStartLimit.PAGE_SIZE) {
                    mBaseOnScrollListener.mIsEnd = false;
                } else {
                    mBaseOnScrollListener.mIsEnd = true;
                }

                // For example, page 1 with 20 items leaves mIsEnd false. A load-more then gets
                // page 2 with 7 items, which sets mIsEnd true, appends them and shows 27 rows.
                if (mIndex == 1) {
                    mBidsList = list;
                } else {
                    mBidsList.addAll(response.getData().getList());
                }
                // The empty view is attached only when the combined list has no rows. A later
                // non-empty result is still shown through the adapter.
                if (mBidsList.size() == 0) {
                    mListView.setEmptyView(mEmptyView);
                }
                mAdapter.setList(mBidsList);

            } else if (mLoadType == CONSTANT.LoadType.load_more) {
                // The page that failed is asked for again by the next load-more.
                mIndex = mIndex - 1;
            }
            afterLoading();
        }

        @Override
        protected OffLineCourseListResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, OffLineCourseListResponse.class);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, OffLineCourseListResponse errorResponse) {
            super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            // Like an unsuccessful status during load-more, a transport failure steps the page
            // back so the same page is asked for next time.
            if (mLoadType == CONSTANT.LoadType.load_more) {
                mIndex = mIndex - 1;
            }
            afterLoading();
        }
    }


    public void afterLoading() {
        // For load-more, a last page ends the footer for good. Otherwise it only stops the footer
        // so scrolling can trigger it again.
        if (mLoadType == CONSTANT.LoadType.load_more) {
            if (mBaseOnScrollListener.mIsEnd) {
                mListView.endLoadMore();
            } else {
                mListView.stopLoadMore();
            }
        }
        if (mListView != null) {
            //延迟1秒停止下拉刷新
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mListView != null) {
                        mListView.onRefreshComplete();
                    }
                }
            }, 1000);
        }
        if (mLoadType == CONSTANT.LoadType.load_first) {
            hideProgressBar();
        }
        // Hidden for every load type, not only the first.
        mProgressLayout.setVisibility(View.GONE);
        // Clearing this flag lets the scroll listener start the next load-more. It is cleared on
        // success and on failure alike.
        mBaseOnScrollListener.mIsLoading = false;
    }
}
