/*
 * Lays out a full-width FrameLayout for the row's content and a fixed-width red holder to its
 * right, then moves the whole row's scrollX to show the holder. onTouchEvent follows one gesture
 * from down to up. It starts dragging only past the touch slop, keeps the scroll between 0 and the
 * holder width, snaps on release and reports the result to the listener. A tap without a drag
 * either closes the row or passes a click to its AdapterView parent.
 */
package com.zaltalix.cst.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltalix.cst.R;

/**
 * A list row that slides left under the finger to show a delete area (id holder) at its right.
 * Released past half the area it stays open, else it closes. A tap closes an open row, or clicks
 * a closed row in its list.
 */
public class SlideView extends LinearLayout {

    /** Told when a drag leaves the row open or closed. */
    public interface OnSlideListener {
        void onSlide(View view, boolean open);
    }

    /**
     * The holder width in dp, turned into pixels once in the constructor.
     */
    private static final int HOLDER_WIDTH_DP = 80;

    private final FrameLayout mContent;
    private final int mHolderWidth;
    private final int mTouchSlop;
    private OnSlideListener mOnSlideListener;
    private float mDownX;
    /**
     * scrollX at ACTION_DOWN; moves are measured from it, and ACTION_CANCEL returns to it.
     */
    private int mDownScroll;
    private boolean mDragging;

    public SlideView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHolderWidth = (int) (HOLDER_WIDTH_DP * getResources().getDisplayMetrics().density);
        mContent = new FrameLayout(context);
        // The content takes the row's full width, so the holder sits just past the right edge and
        // shows only when the row scrolls.
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView holder = new TextView(context);
        holder.setId(R.id.holder);
        holder.setText("删除");
        holder.setGravity(Gravity.CENTER);
        holder.setTextColor(Color.WHITE);
        holder.setBackgroundColor(Color.rgb(0xF9, 0x3F, 0x25));
        addView(holder, new LayoutParams(mHolderWidth, LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view) {
        mContent.addView(view);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        mOnSlideListener = listener;
    }

    /** Closes the row. */
    public void shrink() {
        if (getScrollX() != 0) {
            scrollTo(0, 0);
        }
    }

    /** Whether the row is closed, so a click on it opens it. */
    public boolean isClick() {
        return getScrollX() == 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownScroll = getScrollX();
                mDragging = false;
                // Returning true claims the gesture, so this view gets the following moves and the
                // up.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                    // Once dragging starts, the parent list may no longer take the gesture for its
                    // own vertical scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    // Moving the finger left makes dx negative, so the scroll grows. Starting
                    // closed with an 80 dp holder at density 1, dx -50 gives scroll 50, dx -120 is
                    // held to 80 and dx +30 to 0.
                    scrollTo(Math.max(0, Math.min(mHolderWidth, mDownScroll - (int) dx)), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // Open only past half: with a 160 px holder, 81 opens and 80 closes.
                    boolean open = getScrollX() > mHolderWidth / 2;
                    scrollTo(open ? mHolderWidth : 0, 0);
                    if (mOnSlideListener != null) {
                        mOnSlideListener.onSlide(this, open);
                    }
                } else if (mDownScroll != 0) {
                    shrink();
                } else {
                    clickInList();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture returns to the position it started from.
                scrollTo(mDownScroll, 0);
                return true;
            default:
                return true;
        }
    }

    private void clickInList() {
        ViewParent parent = getParent();
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(this);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(this, position, list.getItemIdAtPosition(position));
            }
        }
    }
}
