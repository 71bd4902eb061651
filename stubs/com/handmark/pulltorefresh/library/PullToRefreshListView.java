/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView: a ListView under the
 * pull-to-refresh indicators of PullToRefreshBase, plus a load-more footer in the list that the
 * app drives: startLoadMore ("加载中..."), stopLoadMore ("加载更多"), endLoadMore ("没有更多了").
 * The footer is hidden until the first startLoadMore. The list's first row is an empty header, so
 * the app's rows start at position 1 (its item clicks take one off the position).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private final TextView mLoadMoreView;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout footer = new FrameLayout(context);
        mLoadMoreView = new TextView(context);
        mLoadMoreView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mLoadMoreView.setPadding(0, padding, 0, padding);
        mLoadMoreView.setVisibility(View.GONE);
        footer.addView(mLoadMoreView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        getRefreshableView().addFooterView(footer, null, false);
        // an empty header row first: the app's rows start at position 1
        getRefreshableView().addHeaderView(new FrameLayout(context), null, false);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        View first = list.getChildAt(0);
        return first == null
                || list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        View last = list.getChildAt(list.getChildCount() - 1);
        return last == null || list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    public void startLoadMore() {
        showLoadMore("加载中...");
    }

    public void stopLoadMore() {
        showLoadMore("加载更多");
    }

    public void endLoadMore() {
        showLoadMore("没有更多了");
    }

    private void showLoadMore(String text) {
        mLoadMoreView.setText(text);
        mLoadMoreView.setVisibility(View.VISIBLE);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /**
     * The library keeps its own scroll listener on the list and forwards to the app's one; here
     * the app's listener replaces the list's outright.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    /**
     * The library moves the empty view into its own frame around the list; here it goes straight
     * to ListView.setEmptyView and stays in its parent.
     */
    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }
}
