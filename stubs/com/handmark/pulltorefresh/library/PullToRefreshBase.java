/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (the served 2.1.1 is only an
 * apklib, and its list lacks the load-more calls the app makes). A vertical LinearLayout around
 * the refreshable view with an indicator above it (pull down) and one below it (pull up): a drag
 * from the top of the content (or from its bottom) shows the indicator, and a release past
 * REFRESH_DP calls the refresh listener until onRefreshComplete.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Where a pull may start: the top only, or the top and the bottom. */
    public enum Mode {
        /**
         * The library's Mode also has DISABLED, PULL_FROM_END and MANUAL_REFRESH_ONLY; here a pull
         * up needs BOTH.
         */
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int REFRESH_DP = 60;

    private final T mRefreshableView;
    private final TextView mStartIndicator;
    private final TextView mEndIndicator;
    private final int mTouchSlop;
    private final int mRefreshHeight;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private float mInitialY;
    /** The indicator being pulled, or null. */
    private TextView mPulling;
    private boolean mRefreshing;

    /**
     * Only the inflation constructor exists here; the library can also be built from a Context
     * alone or with a Mode.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) (REFRESH_DP * getResources().getDisplayMetrics().density);
        mStartIndicator = newIndicator(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mEndIndicator = newIndicator(context);
        addView(mStartIndicator);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mEndIndicator);
    }

    /** Makes the view that is pulled; the layout's attributes are handed on to it. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the content shows its start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the content shows its end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** Ends the refresh: the indicators close and pulling is possible again. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mPulling = null;
        setIndicatorHeight(mStartIndicator, 0);
        setIndicatorHeight(mEndIndicator, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mPulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPulling == null) {
                    startPull(ev.getY() - mInitialY);
                }
                break;
            default:
                break;
        }
        return mPulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        float dy = ev.getY() - mInitialY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mPulling = null;
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (mPulling == null) {
                    startPull(dy);
                }
                return mPulling != null;
            case MotionEvent.ACTION_UP:
                if (mPulling == null) {
                    return false;
                }
                pullTo(dy);
                if (pullDistance(dy) >= mRefreshHeight) {
                    refresh(mPulling == mStartIndicator);
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mPulling != null) {
                    onRefreshComplete();
                }
                return true;
            default:
                return mPulling != null;
        }
    }

    private void startPull(float dy) {
        if (dy > mTouchSlop && isReadyForPullStart()) {
            mPulling = mStartIndicator;
        } else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
            mPulling = mEndIndicator;
        }
        if (mPulling != null) {
            pullTo(dy);
        }
    }

    /** The pulled distance, half the finger's way, in the direction of the pull. */
    private int pullDistance(float dy) {
        return (int) Math.max(0, (mPulling == mStartIndicator ? dy : -dy) / 2);
    }

    private void pullTo(float dy) {
        int distance = pullDistance(dy);
        boolean start = mPulling == mStartIndicator;
        if (distance >= mRefreshHeight) {
            mPulling.setText(start ? "松开刷新" : "松开加载");
        } else {
            mPulling.setText(start ? "下拉刷新" : "上拉加载");
        }
        setIndicatorHeight(mPulling, distance);
    }

    private void refresh(boolean start) {
        mRefreshing = true;
        mPulling.setText(start ? "正在刷新..." : "加载中...");
        setIndicatorHeight(mPulling, mRefreshHeight);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (start) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private static TextView newIndicator(Context context) {
        TextView indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return indicator;
    }

    private static void setIndicatorHeight(TextView indicator, int height) {
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.height = height;
        indicator.setLayoutParams(params);
    }
}
