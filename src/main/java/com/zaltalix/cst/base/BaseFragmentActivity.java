/*
 * Does for fragment-holding screens what BaseActivity does for plain ones. onCreate caches the
 * context and resources, then runs the four init hooks in order. It offers only the title,
 * hide-progress and request-error helpers, with no dialogs, no showView and no handler class. A
 * subclass such as the main screen therefore builds its own response handlers.
 */
package com.zaltalix.cst.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalix.cst.R;
import com.zaltalix.cst.utils.ToastUtils;

/**
 * Base of the screens that hold fragments. onCreate runs initArgs, initData, initView and
 * initEvent in that order; initView calls setContentView itself. The title bar is the one of
 * BaseActivity (include_title_bar).
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    protected Context mContext;
    protected Resources mResources;
    /** The screen's progress overlay, set by the screen in initView. */
    protected RelativeLayout mProgressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mResources = getResources();
        // Runs after super.onCreate, so initView can set the content view and add fragments to it.
        initArgs();
        initData();
        initView();
        initEvent();
    }

    public abstract void initArgs();

    public abstract void initData();

    public abstract void initView();

    public abstract void initEvent();

    public void setTitleContent(String title) {
        ((TextView) findViewById(R.id.title_content_tv)).setText(title);
    }

    /** The title bar's back button closes the screen. */
    public void setTitleBackEvent() {
        findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setTitleRightButton(String text, View.OnClickListener listener) {
        // Call after setContentView; the layout must hold title_right_btn, which this makes
        // visible.
        Button button = (Button) findViewById(R.id.title_right_btn);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
    }

    public void hideProgressBar() {
        // There is no show counterpart here; a subclass sets the overlay's visibility itself to
        // show it.
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.GONE);
        }
    }

    /** A request failed before the server answered. */
    public void handleOnFailure() {
        ToastUtils.showErrRequest();
    }
}
