/*
 * Feeds a wheel widget from a list of City objects, using each city's name as the item text.
 * setList replaces the list and tells the wheel to refresh.
 */
package com.zaltalix.cst.cooperation.adapter;

import android.content.Context;

import com.zaltalix.cst.model.database.City;
import com.zaltalix.cst.utils.ListUtils;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class ListWheelAdapter extends AbstractWheelTextAdapter {

    private List<City> mList;

    public ListWheelAdapter(Context context) {
        super(context);
    }

    public ListWheelAdapter(Context context, List<City> cityList) {
        super(context);
        // The list is kept by reference, not copied.
        this.mList = cityList;
    }

    public ListWheelAdapter(Context context, int itemResource) {
        super(context, itemResource);
    }

    public ListWheelAdapter(Context context, int itemResource, int itemTextResource) {
        super(context, itemResource, itemTextResource);
    }

    @Override
    protected CharSequence getItemText(int index) {
        String cityName = null;
        // An out-of-range index gives null text.
        if (index >= 0 && index < mList.size()) {
            City city = mList.get(index);
            cityName = city.getCityName();
        }
        return cityName;
    }

    @Override
    public int getItemsCount() {
        // A null or empty list reports zero items.
        return ListUtils.isEmpty(mList) ? 0 : mList.size();
    }

    public List<City> getList() {
        return mList;
    }

    public void setList(List<City> list) {
        this.mList = list;
        // notifyDataChangedEvent makes the wheel re-read the count and texts from the new list.
        notifyDataChangedEvent();
    }
}
