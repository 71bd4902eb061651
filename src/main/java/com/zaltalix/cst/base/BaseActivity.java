/*
 * Gives every plain screen the same lifecycle and helpers. onCreate caches the context, resources
 * and inflater, then runs the four init hooks, and onResume calls showView on each return. The
 * title bar, the progress overlay and the dialogs are reached through fixed view ids and through
 * fields that the subclass sets. BaseJsonHandler is an inner class, so every request handler can
 * call hideProgressBar and handleOnFailure on the screen that made it.
 */
package com.zaltalix.cst.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.zaltalix.cst.R;
import com.zaltalix.cst.utils.DebugLog;
import com.zaltalix.cst.utils.ToastUtils;

import org.apache.http.Header;

/**
 * Base of the app's screens. onCreate runs initArgs, initData, initView and initEvent in that
 * order; initView calls setContentView itself. The title bar (layout include_title_bar) holds
 * title_left_btn, title_content_tv and title_right_btn.
 */
public abstract class BaseActivity extends Activity {

    protected Context mContext;
    protected Activity mActivity;
    protected Resources mResources;
    protected LayoutInflater mInflater;
    /**
     * Shared by the screen's handlers to turn response bodies into objects.
     */
    protected Gson mGson = new Gson();
    /**
     * Created on the main thread, so runnables posted to it run there once the current work has
     * finished.
     */
    protected Handler mHandler = new Handler();
    /** The screen's progress overlay, set by the screen in initView. */
    protected RelativeLayout mProgressLayout;
    protected AlertDialog mBackDialog;

    /**
     * Only the latest confirm dialog is kept, so hidenDialog closes just that one.
     */
    private AlertDialog mAlertDialog;
    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the hooks run, because the hooks use mContext, mResources and mInflater.
        mContext = this;
        mActivity = this;
        mResources = getResources();
        mInflater = LayoutInflater.from(this);
        // initView comes after initData and before initEvent, so events can bind to the views that
        // initView found.
        initArgs();
        initData();
        initView();
        initEvent();
    }

    /**
     * Each time the screen comes to the front, showView lets it (re)load what it shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate on the first start, so work placed in showView happens at
        // creation and on every return.
        showView();
    }

    public abstract void initArgs();

    public abstract void initData();

    public abstract void initView();

    public abstract void initEvent();

    public void showView() {
    }

    /**
     * Call after setContentView; a layout without title_content_tv makes this throw a
     * NullPointerException.
     */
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

    public void hidenTitleLeftBtn() {
        findViewById(R.id.title_left_btn).setVisibility(View.GONE);
    }

    public Button getTitleRightBtn() {
        return (Button) findViewById(R.id.title_right_btn);
    }

    public void setTitleRightButton(String text, View.OnClickListener listener) {
        Button button = getTitleRightBtn();
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
    }

    public void setTitleRightButton(int resId, View.OnClickListener listener) {
        setTitleRightButton(mResources.getString(resId), listener);
    }

    public void showProgressBar() {
        // Screens without an overlay leave mProgressLayout null, and both methods then do nothing.
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.GONE);
        }
    }

    public void showLoadingProgressDialog() {
        // Built once and reused; because it cannot be cancelled, the back key does not close it,
        // so each show needs a matching hideLoadingProgressDialog.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
    }

    public void hideLoadingProgressDialog() {
        // Does nothing when the dialog was never built or is already closed.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * A confirm dialog; hidenDialog closes it.
     */
    public void showAlertDialog(String msg, int okResId, DialogInterface.OnClickListener okListener,
                                int cancelResId, DialogInterface.OnClickListener cancelListener) {
        // okResId and cancelResId are string resources that label the two buttons.
        mAlertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(msg)
                .setPositiveButton(okResId, okListener)
                .setNegativeButton(cancelResId, cancelListener).show();
    }

    public void hidenDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    /** A dialog around the given view; the caller shows it. */
    public AlertDialog buildAlertDialog(View view) {
        return new AlertDialog.Builder(this).setView(view).create();
    }

    /**
     * The dialog asked on leaving an unsaved editor: desc is the question, the first button is
     * labelled title and runs saveListener, the second ("不保存") runs exitListener. The buttons
     * do not close it; a caller dismisses mBackDialog itself.
     */
    public void showBackDialog(String title, String desc, View.OnClickListener saveListener,
                               View.OnClickListener exitListener) {
        mBackDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(desc)
                .setPositiveButton(title, null).setNegativeButton("不保存", null).create();
        // show comes before getButton, which returns the buttons only once the dialog has been
        // shown.
        mBackDialog.show();
        // Setting the button view's own listener replaces the dialog's default click handling,
        // which is why the buttons no longer dismiss it.
        mBackDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(saveListener);
        mBackDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(exitListener);
    }

    /** A request failed before the server answered. */
    public void handleOnFailure() {
        ToastUtils.showErrRequest();
    }

    /**
     * Base HTTP handler. Success only logs the raw body. Failure also hides the progress bar and
     * runs handleOnFailure, so subclasses need not repeat those steps.
     */
    public abstract class BaseJsonHandler<T> extends
            BaseJsonHttpResponseHandler<T> {
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String rawJsonResponse, T response) {
            // Subclasses call super.onSuccess to keep this log line, then check the status
            // themselves.
            DebugLog.i(rawJsonResponse);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, String rawJsonData, T errorResponse) {
            DebugLog.i(rawJsonData);
            // Hides the overlay that a subclass may have shown in onStart, so a failed load does
            // not leave the screen covered.
            hideProgressBar();
            handleOnFailure();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

    }
}
