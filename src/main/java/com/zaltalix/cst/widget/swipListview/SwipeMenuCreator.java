/*
 * Callback that adds SwipeMenuItem buttons to the menu it is given.
 */
package com.zaltalix.cst.widget.swipListview;

/**
 * Fills the swipe menu of each row of a SwipeMenuListView.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
