/*
 * Wraps a ListView in a PopupWindow 120 dp wide and as tall as its rows. The adapter given to
 * setAdatper supplies the rows, and onItemClick passes the pick to IOnItemSelectListener along
 * with this window.
 */
package com.zaltalix.cst.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A drop-down list under a button. Picking a row closes it and tells the item listener the row's
 * position.
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private static final int WIDTH_DP = 120;

    private final ListView mListView;
    private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

    public SpinerPopWindow(Context context) {
        super(context);
        mListView = new ListView(context);
        mListView.setOnItemClickListener(this);
        setContentView(mListView);
        setWidth((int) (WIDTH_DP * context.getResources().getDisplayMetrics().density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background and outside touches let a tap beside the list close it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        // Being focusable lets the popup take key events such as back, which also closes it.
        setFocusable(true);
    }

    public void setAdatper(AbstractSpinerAdapter<?> adapter) {
        mListView.setAdapter(adapter);
    }

    public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissed first, so the popup is closed when the listener runs. The listener gets only
        // the position and must look up the item itself.
        dismiss();
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemClick(position, this);
        }
    }
}
