/*
 * Uses a Handler on the creating thread that posts mScrollTask again after each run, so paging
 * goes on until stopAutoScroll removes it.
 */
package com.zaltalix.cst.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that, between startAutoScroll and stopAutoScroll, turns to the next page every
 * INTERVAL milliseconds, from the last page back to the first.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final long INTERVAL = 3000;

    private final Handler mHandler = new Handler();
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // With zero or one page nothing turns, but the task still posts itself again.
            if (adapter != null && adapter.getCount() > 1) {
                // With 3 pages and page 2 shown, (2 + 1) % 3 gives 0, back to the first page.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Removing first stops repeated starts from running two chains at once.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, INTERVAL);
    }

    public void stopAutoScroll() {
        mHandler.removeCallbacks(mScrollTask);
    }
}
