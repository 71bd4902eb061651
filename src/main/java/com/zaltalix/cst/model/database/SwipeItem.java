/*
 * A base for list items that keep a reference to the SlideView drawing them.
 */
package com.zaltalix.cst.model.database;

import com.zaltalix.cst.widget.SlideView;

/**
 * A list item that remembers the SlideView showing it. transient keeps the view out of Gson.
 */
public class SwipeItem {

	public transient SlideView slideView;

}
