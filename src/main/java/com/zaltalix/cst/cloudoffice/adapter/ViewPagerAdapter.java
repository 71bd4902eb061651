/*
 * Serves a fixed array of fragments to a pager, with each tab's title taken from the same index of
 * a parallel title array; the page count comes from the fragment array, so the title array must be
 * at least as long.
 */
package com.zaltalix.cst.cloudoffice.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ViewPagerAdapter extends FragmentPagerAdapter{

    /**
     * Both arrays are held by reference, so the caller must not change their lengths afterward.
     */
    private Fragment[] fragmentArray;
    private String[] titleArray;

    public ViewPagerAdapter(FragmentManager fm, Fragment[] fragments,String[] tabTitleArray) {
        super(fm);
        fragmentArray = fragments;
        titleArray = tabTitleArray;
    }

    @Override
    public Fragment getItem(int i) {
        return fragmentArray[i];
    }

    @Override
    public int getCount() {
        return fragmentArray.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleArray[position];
    }
}
