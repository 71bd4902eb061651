/*
 * A plain holder of three display values that start as null and zero; the constructor does not
 * keep the context.
 */
package com.zaltalix.cst.widget.swipListview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its background, width in pixels and icon.
 */
public class SwipeMenuItem {

    private Drawable mBackground;
    private int mWidth;
    private int mIcon;

    public SwipeMenuItem(Context context) {
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getIcon() {
        return mIcon;
    }

    public void setIcon(int resId) {
        // Stays 0 until setIcon is called.
        mIcon = resId;
    }
}
