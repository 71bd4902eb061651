/*
 * Shows a paged list of cooperation entries with pull-to-refresh. The list can be narrowed by a
 * type picked from a popup or by a search keyword, and rows open a details screen while the title
 * button opens a new-entry screen. Each load sets mLoadType and mIndex, then calls a NetManger
 * list or search method with a fresh ListBack. That callback replaces or extends mCooperList,
 * decides from the page size whether more pages exist, and ends in afterLoading, which resets the
 * list and spinner state. mLoadType, mIndex and searchKey are shared by every trigger, so each
 * trigger must set them before its request is sent. The type choices come from the local LitePal
 * database, not from the network.
 */
package com.zaltalix.cst.cooperation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaltalix.cst.BaseOnScrollListener;
import com.zaltalix.cst.CstApplication;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseFragment;
import com.zaltalix.cst.cloudoffice.adapter.PopupAdapter;
import com.zaltalix.cst.cooperation.activity.AddCooperationActivity;
import com.zaltalix.cst.cooperation.activity.CooperDetailsActivity;
import com.zaltalix.cst.cooperation.adapter.CooperListAdapter;
import com.zaltalix.cst.model.database.Dictionary;
import com.zaltalix.cst.model.event.SquaerUplateEvent;
import com.zaltalix.cst.model.params.BaseParamsUserNoStartLimit;
import com.zaltalix.cst.model.params.CommCond;
import com.zaltalix.cst.model.response.CooperListResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.register.activity.LoginActivity;
import com.zaltalix.cst.utils.CONSTANT;
import com.zaltalix.cst.utils.DebugLog;
import com.zaltalix.cst.widget.AbstractSpinerAdapter;
import com.zaltalix.cst.widget.SpinerPopWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

/**
 * 互助答疑列表页面.
 */
public class TabCooperationFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public final String TAG = "tab_cooperation";
    private NetManger mNetManger;
    private Button mTypeBt;//类型
    private SpinerPopWindow mTypeWindow;
    private PopupAdapter mTypeAdapter;
    private EditText mSearchEt;//搜索条件
    private int mColorBlack;
    private int mColorSelected;
    /**
     * Rows accumulated across pages; cleared when a page-1 response arrives and handed to the
     * adapter after every successful load.
     */
    private List<CooperListResponse.Cooper> mCooperList = new ArrayList<>();
    private PullToRefreshListView mListView;
    BaseOnScrollListener mBaseOnScrollListener;
    /**
     * Kind of load in flight; decides whether queryCooperList advances or resets the page, whether
     * the progress bar shows, and whether a failed request steps the page back.
     */
    CONSTANT.LoadType mLoadType;
    View mEmptyView;
    List<Dictionary> mDictionaryList = new ArrayList<>();
    Dictionary mSelectType;
    private CooperListAdapter mAdapter;
    /**
     * Page last requested; set to 1 for first loads and refreshes, raised by one for load-more,
     * and lowered again if that load-more fails.
     */
    private int mIndex = 1;//页码
    /**
     * Code of the chosen type; the default 0 adds no type condition to the request.
     */
    private int mTypeId;

    /**
     * Updated on every text change; when non-empty, refresh and load-more call the search request
     * instead of the typed list.
     */
    String searchKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before the view exists and removed only in onDestroy, so bus events reach
        // this fragment while it is hidden too.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_fragment_cooperation2, container, false);
    }

    @Override
    public void initArgs() {
    }

    @Override
    public void initData() {
        DebugLog.d("initData::" + this);
        mNetManger = NetManger.getNetManger();
        mColorBlack = mResources.getColor(R.color.black);
        mColorSelected = mResources.getColor(R.color.color_9ccc44);
    }

    @Override
    public void initView() {
        setTitleContent("互助答疑");
        mProgressLayout = (RelativeLayout) getView().findViewById(R.id.tab_copper_progress);
        mTypeBt = (Button) getView().findViewById(R.id.square_type);
        // The popup is built before the list so its adapter already holds the stored types;
        // initListView then starts the first load.
        initTypePopup();
        initListView();
    }

    @Override
    public void initEvent() {
        hidenTitleLeftBtn();
        setTitleRightButton("发布", this);
        mTypeBt.setOnClickListener(this);
        mSearchEt = (EditText) getView().findViewById(R.id.court_search_et);
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edit) {
                searchKey = edit.toString();
                // Typing alone never starts a search; only emptying the box reloads the unfiltered
                // first page, which restores the normal list after a search.
                if (TextUtils.isEmpty( searchKey )) {
                    mLoadType = CONSTANT.LoadType.load_first;
                    queryCooperList();
                }

            }
        });
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                DebugLog.d("---------execute login actionId==" + actionId + ",--event==" + event);
                // Reacts only when the callback gets no KeyEvent; returning false leaves the
                // keyboard's default handling in place.
                if (event == null) {
                    searchKey = mSearchEt.getText().toString();
                    mIndex = 1;
                    if (!TextUtils.isEmpty( searchKey )) {
                        mNetManger.cooperationSearchList( mIndex, searchKey, new ListBack() );
                    } else {
                        mLoadType = CONSTANT.LoadType.load_first;
                        queryCooperList();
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
                // Position indexes the adapter's list, whose first item is the prepended all-types
                // entry; any choice restarts at page 1 of the typed list.
                mSelectType = mTypeAdapter.getList().get(pos);
                mTypeId = mSelectType.getCode();
                mTypeBt.setText(mSelectType.getName());
                mLoadType = CONSTANT.LoadType.load_first;
                queryCooperList();
            }
        });
        getTypeList();
    }

    private void initListView() {
        mListView = (PullToRefreshListView) getView().findViewById(R.id.court_lv);
        mEmptyView = getView().findViewById(R.id.comm_empty_layout);
        mAdapter = new CooperListAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mLoadType = CONSTANT.LoadType.load_refresh;
                mIndex = 1;
                // A refresh restarts from page 1 of whichever source is active: the search while a
                // keyword is set, otherwise the typed list.
                if (!TextUtils.isEmpty( searchKey )) {
                    mNetManger.cooperationSearchList( mIndex, searchKey, new ListBack() );
                } else {
                    mLoadType = CONSTANT.LoadType.load_refresh;
                    queryCooperList();
                }

            }
        });
        mBaseOnScrollListener = new BaseOnScrollListener(new BaseOnScrollListener.LoadMoreCallBack() {
            @Override
            public void loadMore() {
                mLoadType = CONSTANT.LoadType.load_more;
                mListView.startLoadMore();
                // In search mode the page is advanced here and handed to cooperationSearchList.
                if (!TextUtils.isEmpty( searchKey )) {
                    mIndex++;
                    mNetManger.cooperationSearchList( mIndex, searchKey, new ListBack() );
                } else {
                    // queryCooperList advances the page itself for load_more
                    queryCooperList();
                }

            }
        });
        mListView.setOnScrollListener(mBaseOnScrollListener);
        // The initial load runs as soon as the list is wired, with the progress bar shown by
        // ListBack.onStart.
        mLoadType = CONSTANT.LoadType.load_first;
        queryCooperList();
    }

    /**
     * Called by EventBus on the main thread whenever a SquaerUplateEvent is posted; reloads from
     * page 1 of the typed list.
     */
    public void onEventMainThread(SquaerUplateEvent event) {
        mLoadType = CONSTANT.LoadType.load_first;

        queryCooperList();
    }

    private void queryCooperList() {
        // Example: after pages 1 and 2 were shown, load_more sends page 3, while load_first or
        // load_refresh sends page 1 again.
        if (mLoadType == CONSTANT.LoadType.load_more) {
            mIndex++;
        } else {
            mIndex = 1;
        }
        ArrayList<CommCond> params = new ArrayList<>();

        // A positive mTypeId is only set together with mSelectType in the popup listener, so
        // mSelectType is non-null here; the condition pairs the type's query name with its code.
        if (mTypeId > 0) {
            CommCond param = new CommCond(mSelectType.getQueryName(), mTypeId);
            params.add(param);
        }
        mNetManger.cooperationList(mIndex, params, new ListBack());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        DebugLog.i("onHiddenChanged:" + hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.square_type:
                // setButtonView is only called with mTypeBt, so the button ends up selected and
                // drawn in the highlight colour while the popup is open.
                setButtonView(mTypeBt);
                mTypeWindow.showAsDropDown(mTypeBt, 0, 0);
                break;
            case R.id.title_right_btn:
                // Publishing needs a signed-in user; without one the login screen opens instead.
                if (CstApplication.getInstance().isLogined()) {
                    Intent intent = new Intent(mContext, AddCooperationActivity.class);
                    startActivity( intent );
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    private void setButtonView(Button bt) {

        mTypeBt.setSelected(false);
        mTypeBt.setTextColor(mColorBlack);
        bt.setSelected(true);
        bt.setTextColor(mColorSelected);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of adapter rows: position 1 opens index 0 and position 3
        // opens index 2. Position 0 and positions past the list size do nothing.
        if (position > 0 && position <= mAdapter.getList().size()) {
            Intent intent = new Intent(mContext, CooperDetailsActivity.class);
            intent.putExtra("squareNo", mAdapter.getList().get(position - 1).getSquareNo());
            intent.putExtra("from", "FROM_COOPERLIST");
            startActivity(intent);
        }
    }

    private void getTypeList() {
        // Reads the stored types from the local database; when none are found, the popup adapter
        // gets no data and no all-types entry is added.
        mDictionaryList = DataSupport.where("type = ? and queryName = ?", "Square", "type").find(Dictionary.class);
        if (mDictionaryList != null && mDictionaryList.size() > 0) {
            // The all-types entry goes first so popup position 0 selects it.
            Dictionary d = new Dictionary(0,"全部","","");
            mDictionaryList.add(0,d);
            mTypeAdapter.refreshData(mDictionaryList);
        }
    }

    private class ListBack extends BaseFragment.BaseJsonHandler<CooperListResponse> {
        @Override
        public void onSuccess(int httpStatus, Header[] headers, String jsonResponse, CooperListResponse response) {
            if (NetResponseUtils.checkResponseStatus(httpStatus, response)) {
                List<CooperListResponse.Cooper> list = response.getData().getList();
                // A page-1 response replaces earlier rows and scrolls back to the top, whether it
                // came from a first load, refresh, type change or new search.
                if (mIndex == 1) {
                    mCooperList.clear();
                    mListView.getRefreshableView().setSelection( 0 );
                }
                mCooperList.addAll(list);
                // Pages are taken to hold 20 rows. A full page of 20 leaves loading open, and
                // anything shorter marks the end, so no further page is requested.
                if (list.size() == BaseParamsUserNoStartLimit.PAGE_SIZE) {
                    mBaseOnScrollListener.mIsEnd = false;
                } else {
                    mBaseOnScrollListener.mIsEnd = true;
                }
                // The empty view is attached only when no rows have been accumulated at all.
                if (mCooperList.size() == 0) {
                    mListView.setEmptyView(mEmptyView);
                }
                mAdapter.setList(mCooperList);
                if ( mIndex == 1){
                    mListView.getRefreshableView().setSelection( 0 );
                }
            } else if (mLoadType == CONSTANT.LoadType.load_more) {
                // The page that failed is asked for again by the next load-more.
                mIndex--;
            }
            afterLoading();
        }

        @Override
        protected CooperListResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, CooperListResponse.class);
        }

        @Override
        public void onFailure(int httpStatus, Header[] headers, Throwable throwable, String jsonResponse, CooperListResponse response) {
            super.onFailure(httpStatus, headers, throwable, jsonResponse, response);
            if (mLoadType == CONSTANT.LoadType.load_more) {
                // Example: a load-more that raised mIndex from 2 to 3 and then fails sets it back
                // to 2, so the next attempt requests page 3 again.
                mIndex--;
            }
            afterLoading();
        }

        @Override
        public void onStart() {
            // Refreshes and load-more show their own list indicators, so the full progress bar
            // appears only for first loads.
            if (mLoadType == CONSTANT.LoadType.load_first) {
                showProgressBar();
            }
        }
    }

    public void afterLoading() {
        // endLoadMore marks the last page and stopLoadMore leaves the footer ready for another
        // page, depending on the flag set in onSuccess; after a failure the flag keeps its earlier
        // value.
        if (mLoadType == CONSTANT.LoadType.load_more) {
            if (mBaseOnScrollListener.mIsEnd) {
                mListView.endLoadMore();
            } else {
                mListView.stopLoadMore();
            }
        }
        if (mListView != null) {
            // The pull-to-refresh header is closed one second later through a Handler bound to the
            // calling thread's looper.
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
        // The progress layout is hidden after every load, whatever its type.
        mProgressLayout.setVisibility(View.GONE);
        // Cleared after every outcome, success or failure, so the scroll listener's loading flag
        // does not stay set once a request has finished.
        mBaseOnScrollListener.mIsLoading = false;
    }
}
