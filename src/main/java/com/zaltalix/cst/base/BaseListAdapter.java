/*
 * Backs a ListView with a replaceable List<T>. setList swaps the list and redraws, getCount and
 * getItem read the list, and item ids are plain positions.
 */
package com.zaltalix.cst.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a List<T>; subclasses only bind rows in getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Activity mContext;
    protected LayoutInflater inflater;
    /**
     * Starts empty, so getCount is 0 before any setList.
     */
    private List<T> mList = new ArrayList<T>();

    public BaseListAdapter(Activity context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /** Shows the given rows in place of the old ones. */
    public void setList(List<T> list) {
        // Keeps the given reference without copying it; a null list makes getCount throw.
        mList = list;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    public void refreshData(List<T> list) {
        setList(list);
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
        // Ids are positions, so a row's id changes when rows are inserted above it.
        return position;
    }
}
