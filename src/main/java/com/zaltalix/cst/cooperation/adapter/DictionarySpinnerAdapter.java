/*
 * Adds nothing to CommSpinnerAdapter: it takes the same Activity and binds rows through the
 * inherited getView.
 */
package com.zaltalix.cst.cooperation.adapter;

import android.app.Activity;

/**
 * Spinner rows of dictionary names, for the contract type and trial process: the same rows as
 * CommSpinnerAdapter.
 */
public class DictionarySpinnerAdapter extends CommSpinnerAdapter {

	public DictionarySpinnerAdapter(Activity context) {
		super(context);
	}
}
