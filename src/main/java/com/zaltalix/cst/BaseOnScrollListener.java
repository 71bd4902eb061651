/*
 * Turns list scrolling into a one-shot load-more trigger. loadMore fires at most once until the
 * owner clears mIsLoading, and never once mIsEnd is set. onScroll does nothing, so only a list
 * coming to rest can start a load.
 */
package com.zaltalix.cst;

import android.widget.AbsListView;

/**
 * Asks for the next page when a list comes to rest at its last row, unless a page is loading
 * (mIsLoading) or the last page is in (mIsEnd). The list's owner clears mIsLoading when a load
 * ends and sets mIsEnd from the answer.
 */
public class BaseOnScrollListener implements AbsListView.OnScrollListener {

    public boolean mIsEnd;
    public boolean mIsLoading;
    private LoadMoreCallBack mCallBack;

    public BaseOnScrollListener(LoadMoreCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With 20 rows the positions run 0 to 19, so a last visible position of 19 counts as the
        // end; an empty list never asks.
        if (scrollState == SCROLL_STATE_IDLE && !mIsLoading && !mIsEnd
                && view.getCount() > 0 && view.getLastVisiblePosition() >= view.getCount() - 1) {
            // Set before the callback, so a second idle event during the load is ignored.
            mIsLoading = true;
            mCallBack.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface LoadMoreCallBack {
        void loadMore();
    }
}
