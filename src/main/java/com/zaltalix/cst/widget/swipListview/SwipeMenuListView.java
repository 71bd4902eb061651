/*
 * Each row of the caller's adapter becomes a MenuLayout: the caller's view, with a strip of image
 * buttons to its right that is built from a SwipeMenu the creator fills once for each new row.
 * dispatchTouchEvent sees every gesture before the ListView does. On down it records the row under
 * the finger and closes any other open row. On a mostly horizontal move past the touch slop it
 * takes the gesture from the list and scrolls the row. On release it snaps the row open or shut.
 * mTouchView and mOpenView carry that state between those phases, and MenuAdapter closes every
 * recycled row before it rebinds it.
 */
package com.zaltalix.cst.widget.swipListview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A ListView whose rows slide left under the finger to show the buttons that the menu creator
 * put in the row's SwipeMenu. Released past half the menu, a row stays open; a click on one of
 * its buttons closes it and tells the menu item listener the row's position in the adapter and
 * the button's index. Touching another row closes the open one.
 */
public class SwipeMenuListView extends ListView {

    /**
     * The listener receives the adapter position, the row's own SwipeMenu and the index of the
     * clicked item in that menu's list. The click handler in MenuLayout ignores the returned
     * boolean.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * A move must exceed this distance in pixels, horizontally, before it counts as a swipe. The
     * value comes from the device's scaled touch slop.
     */
    private final int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * The point where the current gesture went down, in list coordinates. Every move's dx and dy
     * are measured from here.
     */
    private float mDownX;
    private float mDownY;
    /**
     * The touched row's scroll offset at ACTION_DOWN. Because of it, a drag on a row that is
     * already open starts from its open offset rather than from zero.
     */
    private int mDownScroll;
    /**
     * Set from the move that claims the gesture until up or cancel. While it is set, the ListView
     * receives none of the gesture.
     */
    private boolean mSwiping;
    /** The row under the finger, and the row left open. */
    private MenuLayout mTouchView;
    /**
     * Set only when a swipe ends open, and cleared when a later gesture starts on any other row,
     * so at most one row is tracked as open.
     */
    private MenuLayout mOpenView;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The creator is used only when MenuAdapter builds a new row, never when a row is recycled, so
     * a creator set after rows exist affects only rows made later.
     */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /** Each row of the adapter is shown with its swipe menu beside it. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed through unwrapped. Any other adapter gets a new MenuAdapter on
        // every call, and each one registers its own observer on that adapter.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs before the ListView's own touch handling, which lets it take a swipe away from
        // the list.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                // pointToPosition gives an adapter position, and subtracting the first visible
                // position turns it into a child index. Off any row it returns -1, so the index is
                // negative, getChildAt returns null and no row counts as touched. Header views are
                // not MenuLayouts, so they are ignored as well.
                View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY)
                        - getFirstVisiblePosition());
                mTouchView = child instanceof MenuLayout ? (MenuLayout) child : null;
                // With no row touched the baseline is 0, but it is never read, because a swipe
                // needs mTouchView.
                mDownScroll = mTouchView == null ? 0 : mTouchView.getScrollX();
                // Touching the row that is already open leaves it open, so it can be dragged shut
                // or its buttons pressed.
                if (mOpenView != null && mOpenView != mTouchView) {
                    mOpenView.close();
                    mOpenView = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // A swipe needs a row, a horizontal distance beyond the slop, and more horizontal
                // than vertical travel. For example, with a slop of 8, a move of dx=-20, dy=5
                // claims the gesture, while dx=-20, dy=25 stays a list scroll.
                if (!mSwiping && mTouchView != null && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    // From here the gesture is the row's: the list and its parents let it go.
                    mSwiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The list gets a copy of this event turned into ACTION_CANCEL, so it drops
                    // any pressed state and pending click on the row. The copy is recycled
                    // straight after.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // Moving left makes dx negative, so the scroll offset grows. For example, from
                    // a closed row (mDownScroll 0), dx=-60 scrolls to 60. scrollMenu clamps the
                    // result, and returning true keeps the move from the ListView's own scrolling.
                    mTouchView.scrollMenu(mDownScroll - (int) dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // The row snaps according to how much of the menu is showing. With a 200-pixel
                    // menu, a release at 101 opens the row fully and a release at 100 closes it. A
                    // cancel is handled exactly like an up.
                    if (mTouchView.getScrollX() > mTouchView.mMenuWidth / 2) {
                        mTouchView.open();
                        mOpenView = mTouchView;
                    } else {
                        mTouchView.close();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        // Gestures that never became a swipe go to the list unchanged, including a tap on a button
        // of the open row.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hands on the rows of the caller's adapter, each wrapped in a MenuLayout.
     */
    private class MenuAdapter extends BaseAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // The wrapped adapter's change notices are forwarded, so the list refreshes when the
            // caller's data changes.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass straight through, so the list only hands back a convertView of the
            // same type, and the caller's adapter can reuse the content inside it.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every view this adapter returns is a MenuLayout, so any recycled convertView can be
            // cast to one.
            MenuLayout layout = (MenuLayout) convertView;
            if (layout == null) {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                // A new row gets a fresh SwipeMenu, and the caller's adapter inflates its content
                // with no view to reuse.
                layout = new MenuLayout(mAdapter.getView(position, null, parent), menu);
            } else {
                // A recycled row may have been left scrolled open, so it is closed before it shows
                // another position. Its old content is offered to the caller's adapter for reuse.
                layout.close();
                layout.setContent(mAdapter.getView(position, layout.mContent, parent));
            }
            // The position is stored on the row so that the button click handler reports the row's
            // current position even after recycling.
            layout.mPosition = position;
            return layout;
        }
    }

    /**
     * A row: the caller's view across the list's width, its menu laid out right of it. Scrolling
     * the row to the left brings the menu into view.
     */
    private class MenuLayout extends ViewGroup {

        private final SwipeMenu mMenu;
        private final LinearLayout mMenuView;
        /**
         * The sum of the item widths, fixed at construction. It is both the farthest the row can
         * scroll and the width the menu strip is measured at.
         */
        private final int mMenuWidth;
        private View mContent;
        private int mPosition;

        /**
         * The constructor makes one ImageView per item, in item order, each as tall as the row and
         * as wide as its item. An icon of 0 leaves a button with only its background.
         */
        MenuLayout(View content, SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            mMenu = menu;
            mMenuView = new LinearLayout(getContext());
            int menuWidth = 0;
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                ImageView button = new ImageView(getContext());
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setBackgroundDrawable(item.getBackground());
                if (item.getIcon() != 0) {
                    button.setImageResource(item.getIcon());
                }
                // Copied to a final local so that each click handler reports its own button's
                // index.
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                        }
                    }
                });
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
            mMenuWidth = menuWidth;
            setContent(content);
            addView(mMenuView);
        }

        void setContent(View content) {
            // If the adapter returned the same view for reuse, it is left in place. Views are only
            // swapped when the content changes.
            if (content != mContent) {
                if (mContent != null) {
                    removeView(mContent);
                }
                mContent = content;
                // Index 0 keeps the content as the first child, with the menu strip after it.
                addView(content, 0);
            }
        }

        void scrollMenu(int x) {
            // The offset is clamped to 0..mMenuWidth, so a drag can neither pull the row right of
            // its rest position nor past the end of the menu. For example, with a 200-pixel menu,
            // 250 becomes 200 and -30 becomes 0.
            scrollTo(Math.max(0, Math.min(mMenuWidth, x)), 0);
        }

        void open() {
            scrollTo(mMenuWidth, 0);
        }

        void close() {
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The row takes the full width it is offered and the content's own height. The menu
            // strip is then measured at exactly mMenuWidth by that height, so the buttons match
            // the row whatever the content's height.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, mContent.getLayoutParams().height));
            int height = mContent.getMeasuredHeight();
            mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            mContent.layout(0, 0, width, height);
            // The menu strip sits just past the right edge, so it shows only when the row is
            // scrolled left. For example, in a 1080-wide row with a 200-pixel menu, the strip
            // spans 1080 to 1280.
            mMenuView.layout(width, 0, width + mMenuWidth, height);
        }
    }
}
