/*
 * Adds nothing to ListView but its two constructors; the one with AttributeSet lets it be declared
 * in XML layouts.
 */
package com.zaltalix.cst.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of TaskFragment. Its only user sets no dismiss callback, so it lists rows like a
 * plain ListView.
 */
public class SwipeDismissListView extends ListView {

    public SwipeDismissListView(Context context) {
        super(context);
    }

    public SwipeDismissListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
