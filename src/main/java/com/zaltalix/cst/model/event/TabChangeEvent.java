/*
 * Carries the tab index that the main screen should switch to; the index is fixed when the event
 * is built.
 */
package com.zaltalix.cst.model.event;

/**
 * Asks the main screen to show the tab at index (0 home, 1 office, 2 Q&A, 3 mine).
 */
public class TabChangeEvent {

	private int index;

	public TabChangeEvent(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

}
