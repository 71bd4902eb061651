/*
 * Shows a paged, pull-to-refresh list of reminders and lets the user open one, add a new one, or
 * swipe an item to delete it. Page 1 is loaded whenever the screen starts and on pull-down, and
 * pull-up asks for the next page. GetRemindListBack either replaces or extends the shared
 * mRemindModelList, depending on the page counter index. A delete first asks for confirmation and
 * sends the reminder number to the server. On success it cancels the local alarm for that number
 * and reloads page 1.
 */
package com.zaltalix.cst.cloudoffice.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.cloudoffice.adapter.RemindAdapter3;
import com.zaltalix.cst.model.response.BaseResponse;
import com.zaltalix.cst.model.response.RemindListResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.utils.AlarmUtils;
import com.zaltalix.cst.utils.DebugLog;
import com.zaltalix.cst.utils.DeviceUtils;
import com.zaltalix.cst.utils.ToastUtils;
import com.zaltalix.cst.widget.swipListview.SwipeListView;
import com.zaltalix.cst.widget.swipListview.SwipeMenu;
import com.zaltalix.cst.widget.swipListview.SwipeMenuCreator;
import com.zaltalix.cst.widget.swipListview.SwipeMenuItem;
import com.zaltalix.cst.widget.swipListview.SwipeMenuListView;

import java.util.List;

import org.apache.http.Header;

/**
 * 提醒列表Act
 */
public class RemindListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Pull-to-refresh wrapper; mListView is the swipe-menu list inside it, obtained through
     * getRefreshableView.
     */
    private SwipeListView mPulltoSwipeListV;
    private SwipeMenuListView mListView;
    private View mEmptyView;
    private Gson mGson;
    /**
     * Rows currently shown: replaced by page 1 results, extended by later pages, and indexed by
     * swipe-menu position when deleting.
     */
    private List<RemindListResponse.RemindModel> mRemindModelList;

    /**
     * Number of the reminder last chosen for deletion; it is set just before the delete request so
     * that DeleteCallBack can capture it at construction.
     */
    private int mRemindNo;
    /**
     * Page number of the most recent list request, starting at 1; the response handler reads it to
     * choose between replacing and appending.
     */
    private int index = 1;

    private NetManger mNetManger;

    @Override
    public void initData() {
        mNetManger = NetManger.getNetManger();
        // This Gson reads only fields marked with @Expose, so the response classes must annotate
        // every field they need.
        mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_remind_list3);
        mProgressLayout = (RelativeLayout) findViewById(R.id.remind_list_progress);
        setTitleContent("提醒列表");
        initListView();
    }

    @Override
    public void initEvent() {
        setTitleBackEvent();
        // Opens the add/edit screen with no extras; the list picks up the new reminder on return
        // because onStart reloads page 1.
        setTitleRightButton("新增", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,
                        RemindAddEditActicity.class);
                startActivity(intent);
            }
        });
    }

    private void initListView() {
        mPulltoSwipeListV = (SwipeListView) findViewById(R.id.alert_swipelv);
        mListView = (SwipeMenuListView) mPulltoSwipeListV.getRefreshableView();
        mEmptyView = findViewById(R.id.comm_empty_layout);
        // create a MenuCreator
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

            // Each row gets a single swipe action, a red delete button 90 dp wide, so menu index 0
            // in the click listener is always that button.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(DeviceUtils.dip2px(mContext, 90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        mListView.setMenuCreator(swipeMenuCreator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                        showAlertDialog("是否删除", R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // position indexes mRemindModelList directly, so the list must
                                // still match the rows on screen when the dialog is confirmed.
                                mRemindNo = mRemindModelList.get(position).getRemindNo();
                                // The number is sent as a decimal string; DeleteCallBack is built
                                // after mRemindNo is set, so its own copy belongs to this request.
                                mNetManger.remindDeleteRemind(String.valueOf(mRemindNo), new DeleteCallBack());
                            }
                        }, R.string.cancel, null);
                        break;
                }
                return false;
            }
        });
        mPulltoSwipeListV.setOnItemClickListener(this);
        mPulltoSwipeListV.setOnRefreshListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the add, edit or details screens, so the
        // list always shows fresh page 1 data.
        refreshList();
    }

    private void refreshList() {
        // Resetting to 1 makes the response handler replace the list instead of appending to it.
        index = 1;
        mNetManger.remindgetList(index, new GetRemindListBack());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, RemindDetailsActivity.class);
        // The row comes from the list's own adapter at the clicked position, and its number goes
        // to the details screen as a string extra named "reminderno".
        RemindListResponse.RemindModel item = (RemindListResponse.RemindModel) parent.getAdapter().getItem(position);
        intent.putExtra("reminderno", String.valueOf(item.getRemindNo()));
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        index = 1;
        mNetManger.remindgetList(index, new GetRemindListBack());
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advanced before the request so the handler sees index > 1 and appends; after pages 1 and
        // 2 have loaded, for example, this asks for page 3.
        index++;
        mNetManger.remindgetList(index, new GetRemindListBack());
    }

    @Override
    public void initArgs() {

    }

    private class GetRemindListBack extends BaseJsonHttpResponseHandler<RemindListResponse> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, RemindListResponse response) {
            DebugLog.i(rawJsonResponse);
            // Stops the refresh spinner first, whatever the response status.
            mPulltoSwipeListV.onRefreshComplete();
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                // Page 1 replaces the list; a later page (pull-up) is appended to it.
                if (index > 1) {
                    mRemindModelList.addAll(response.getData().getList());
                } else {
                    mRemindModelList = response.getData().getList();
                }
                // A new adapter holding the whole accumulated list is built and set after every
                // successful load, so the view redraws from scratch.
                RemindAdapter3 reminderAdapter = new RemindAdapter3(mActivity);
                // The empty view is attached only when the result has no rows.
                if (mRemindModelList.size() == 0) {
                    mListView.setEmptyView(mEmptyView);
                }
                reminderAdapter.setList(mRemindModelList);
                mPulltoSwipeListV.setAdapter(reminderAdapter);
            } else if (index > 1) {
                // The page that failed is asked for again by the next pull-up.
                index--;
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, RemindListResponse errorResponse) {
            mPulltoSwipeListV.onRefreshComplete();
            // Rolls back a failed pull-up so the same page is retried: a pull-up moves index from
            // 1 to 2, the failure returns it to 1, and the next pull-up asks for page 2 again.
            // Page 1 is never decremented.
            if (index > 1) {
                index--;
            }
        }

        @Override
        protected RemindListResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // Success and failure bodies are both parsed with the @Expose-only Gson.
            return mGson.fromJson(rawJsonData, RemindListResponse.class);
        }
    }

    private class DeleteCallBack extends BaseJsonHttpResponseHandler<BaseResponse> {
        /** The number of the reminder this delete is for, taken when the delete is sent. */
        private final int mNo = mRemindNo;

        /**
         * Shows the blocking progress bar while the delete is in flight; onSuccess and onFailure
         * both hide it.
         */
        @Override
        public void onStart() {
            super.onStart();
            showProgressBar();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResponse response) {
            hideProgressBar();
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                ToastUtils.showToast("删除成功!");
                // Cancels the device alarm using the captured number rather than mRemindNo, which
                // a later delete may have overwritten, then reloads page 1 so the removed row
                // disappears.
                AlarmUtils.cancelReminder(mContext, mNo);
                refreshList();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResponse errorResponse) {
            hideProgressBar();
        }

        @Override
        protected BaseResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, BaseResponse.class);
        }
    }
}
