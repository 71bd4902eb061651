/*
 * Binds Dictionary entries to a spinner popup; its only member is the constructor, and all other
 * behavior comes from AbstractSpinerAdapter.
 */
package com.zaltalix.cst.cloudoffice.adapter;

import android.content.Context;

import com.zaltalix.cst.model.database.Dictionary;
import com.zaltalix.cst.widget.AbstractSpinerAdapter;

/**
 *
 *         弹出列表内容适配器
 */
public class PopupAdapter extends AbstractSpinerAdapter<Dictionary> {

    public PopupAdapter(Context context) {
        super(context);
    }

}
