/*
 * Holds one row's menu items in the order they are added. getMenuItems returns the list itself,
 * not a copy, and the constructor does not keep the context.
 */
package com.zaltalix.cst.widget.swipListview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons that a swipe to the left shows at the right of one row.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
