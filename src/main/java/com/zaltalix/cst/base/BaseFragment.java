/*
 * Gives fragments the same four init hooks as the screens, but starts them in onActivityCreated.
 * By then onCreateView has returned the root view, so getView() and getActivity() are both set.
 * The title helpers look up their ids inside that root view. BaseJsonHandler mirrors the screen
 * version, and its failure path hides this fragment's overlay and shows the request-error toast.
 */
package com.zaltalix.cst.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
 * Base of the app's fragments. A fragment returns its root view from onCreateView; once the
 * view and its activity exist, initArgs, initData, initView and initEvent run in that order and
 * find their views through getView(). The title bar (include_title_bar) sits in the fragment's
 * own layout.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected Activity mActivity;
    protected Resources mResources;
    protected LayoutInflater mInflater;
    protected Gson mGson = new Gson();
    /** The fragment's progress overlay, set by the fragment. */
    protected RelativeLayout mProgressLayout;

    private AlertDialog.Builder mOnlyBtnDialogBuild;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity exists at this point; mContext and mInflater use it as their context.
        mActivity = getActivity();
        mContext = mActivity;
        mResources = getResources();
        mInflater = LayoutInflater.from(mActivity);
        // Runs on every onActivityCreated, which can follow each new view made for the same
        // fragment instance.
        initArgs();
        initData();
        initView();
        initEvent();
    }

    public abstract void initArgs();

    public abstract void initData();

    public abstract void initView();

    public abstract void initEvent();

    /**
     * getView() is null before onCreateView returns and after the view is destroyed, so the title
     * helpers work only in between.
     */
    public void setTitleContent(String title) {
        ((TextView) getView().findViewById(R.id.title_content_tv)).setText(title);
    }

    public void hidenTitleLeftBtn() {
        getView().findViewById(R.id.title_left_btn).setVisibility(View.GONE);
    }

    public void setTitleRightButton(String text, View.OnClickListener listener) {
        Button button = (Button) getView().findViewById(R.id.title_right_btn);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
    }

    public void showProgressBar() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A dialog with one button, which alone dismisses it.
     */
    public void showOnlyBtnDialog(String msg, int okResId,
                                  DialogInterface.OnClickListener okListener) {
        // The builder is kept and reused; each call sets a new message and button on it and
        // creates a fresh dialog, and the dialog cannot be cancelled by back or outside taps.
        if (mOnlyBtnDialogBuild == null) {
            mOnlyBtnDialogBuild = new AlertDialog.Builder(mContext)
                    .setCancelable(false).setTitle("提示");
        }
        mOnlyBtnDialogBuild.setMessage(msg).setPositiveButton(okResId, okListener)
                .create().show();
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
            // Subclasses call super.onSuccess to keep this log line.
            DebugLog.i(rawJsonResponse);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, String rawJsonData, T errorResponse) {
            DebugLog.i(rawJsonData);
            // Does nothing when the fragment never set mProgressLayout.
            hideProgressBar();
            handleOnFailure();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

    }
}
