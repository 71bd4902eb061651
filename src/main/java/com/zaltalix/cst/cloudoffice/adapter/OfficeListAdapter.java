/*
 * Shows office light apps as an icon over a name. The icon comes from a local drawable id on each
 * LightApp, and no network image is involved. A null or empty name is written as "", so recycled
 * rows never keep a previous name.
 */
package com.zaltalix.cst.cloudoffice.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseListAdapter;
import com.zaltalix.cst.model.database.LightApp;
import com.zaltalix.cst.utils.ViewHolder;

public class OfficeListAdapter extends BaseListAdapter<LightApp> {


    public OfficeListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is offered.
            convertView = inflater.inflate(R.layout.adapter_office_item,
                    parent, false);
        }

        // 1.根据postion拿到当前数据实体LightApp
        LightApp func = getItem(position);

        // 2.查找View
        ImageView converIv = ViewHolder.get(convertView, R.id.func_cover_iv);
        TextView funcNameTv = ViewHolder.get(convertView, R.id.func_name_tv);

        // 3.采用数据实体赋值过程

        String name = func.getName();

        // TextUtils.isEmpty covers both null and "", so each case takes the else branch.
        if (!TextUtils.isEmpty(name)) {
            funcNameTv.setText(name);
        } else {
            funcNameTv.setText("");
        }
        // 图标使用本地图片资源id
        converIv.setBackgroundResource(func.getResId());
        // The same view is returned after both fields are rewritten.
        return convertView;
    }
}
