/*
 * Lists court halls by name, each row with a button. When tapped, the button posts that row's Hall
 * object on the default EventBus. Whatever subscribes to Hall events decides what to do, so this
 * adapter never shows anything itself.
 */
package com.zaltalix.cst.cloudoffice.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseListAdapter;
import com.zaltalix.cst.model.response.CourtDetailsResponse;
import com.zaltalix.cst.utils.ViewHolder;

import de.greenrobot.event.EventBus;

/**
 *         法庭显示
 */
public class CourtDetailsAdapter extends
        BaseListAdapter<CourtDetailsResponse.Hall> {
    /**
     * Default bus instance; events go to subscribers registered on it.
     */
    private final EventBus mEventBus = EventBus.getDefault();

    public CourtDetailsAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_court_details,
                    parent, false);
        }

        // 1.查找
        TextView nameTv = ViewHolder.get(convertView,
                R.id.adapter_court_details_name);

        // Listeners are reattached on every bind, replacing the one from the recycled row.
        Button showBt = ViewHolder.get(convertView, R.id.adapter_show_mobile);
        // 2.赋值
        final CourtDetailsResponse.Hall hall = getItem(position);

        nameTv.setText(hall.getName());
        // 3.事件实现接口
        showBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the Hall object itself, so subscribers receive the full entry, not just
                // its name.
                mEventBus.post(hall);
            }
        });
        return convertView;
    }
}
