/*
 * Overrides the factory for the refreshable view, so the pull-to-refresh wrapper holds a
 * SwipeMenuListView built from the same XML attributes.
 */
package com.zaltalix.cst.widget.swipListview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * A pull-to-refresh list whose list is a SwipeMenuListView. It pulls both ways: down refreshes,
 * up asks for the next page.
 */
public class SwipeListView extends PullToRefreshListView {

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMode(Mode.BOTH);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuListView listView = new SwipeMenuListView(context, attrs);
        // android.R.id.list gives the inner list the id a ListFragment looks for, and a fixed id
        // under which its state is saved.
        listView.setId(android.R.id.list);
        return listView;
    }
}
