/*
 * Builds a rounded red badge and, in the constructor, moves the target into a new FrameLayout. The
 * FrameLayout takes the target's old index and layout params, so the surrounding layout sees no
 * change.
 */
package com.zaltalix.cst.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red label on the top right corner of a target view. The target is put in a
 * FrameLayout, in its place, with the badge over it; show() makes the badge visible.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // Corners of 8 dp and side padding of 8 dp (2 × 4 dp), with none above or below; at
        // density 3 that is 24 px each.
        background.setCornerRadius(8 * density);
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = (int) (4 * density);
        setPadding(2 * padding, 0, 2 * padding, 0);
        setVisibility(View.GONE);

        // target must already have a ViewGroup parent, or this throws. It is removed before being
        // added to the container because a view can have only one parent.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        container.addView(target, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
        // The same index and params put the container exactly where the target was.
        parent.addView(container, index, params);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
