/*
 * Backs the list in SpinerPopWindow: each row is a plain TextView made here, and refreshData swaps
 * the whole list. IOnItemSelectListener is the callback type the popup uses to report the picked
 * position.
 */
package com.zaltalix.cst.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a SpinerPopWindow: one line of text per item, the item's toString().
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    /** Told which row of the popup was picked. */
    public interface IOnItemSelectListener {
        void onItemClick(int pos, SpinerPopWindow popView);
    }

    private final Context mContext;
    /**
     * Starts empty so getCount works before the first refreshData.
     */
    private List<T> mList = new ArrayList<T>();

    public AbstractSpinerAdapter(Context context) {
        mContext = context;
    }

    /** Shows the given items in place of the old ones. */
    public void refreshData(List<T> list) {
        // The list is kept, not copied, so later changes by the caller show after the next notify.
        // null is not allowed, because getCount calls size on it.
        mList = list;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            // 10 dp of padding; on a density 2.0 screen this is 20 px.
            int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextColor(Color.BLACK);
        }
        textView.setText(String.valueOf(getItem(position)));
        return textView;
    }
}
