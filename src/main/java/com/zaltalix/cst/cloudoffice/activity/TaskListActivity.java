/*
 * Shows the memo task list as two tabs, incomplete and completed, each backed by a TaskFragment
 * that is swapped into R.id.ll_content. initData builds both fragments once. initEvent calls
 * setOnClickListener on the buttons that initView looks up, so initView must run before initEvent.
 * It then simulates a tap on the incomplete tab so that list appears first. A JSON response
 * handler base logs replies and, on failure, hides the progress bar and calls handleOnFailure. A
 * single-button alert helper reuses one builder.
 */
package com.zaltalix.cst.cloudoffice.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseFragmentActivity;
import com.zaltalix.cst.cloudoffice.fragment.TaskFragment;
import com.zaltalix.cst.utils.DebugLog;

import org.apache.http.Header;

/**
 *         任务列表界面，包含未完成和已完成的任务列表
 *
 */
public class TaskListActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * Tab buttons; the selected state and the text color together mark which list is showing.
     */
    private Button mUnCompleteBtn, mCompleteBtn;

    /**
     * Created once in initData and put back into the container on every tap of the incomplete tab.
     */
    private TaskFragment mUnCompleteFragment;

    /**
     * Created once in initData and put back into the container on every tap of the completed tab.
     */
    private TaskFragment mCompleteFragment;

    /**
     * Built lazily on the first showOnlyBtnDialog call and reused afterwards, so the title and
     * non-cancelable setting are applied only once.
     */
    private AlertDialog.Builder mOnlyBtnDialogBuild;

    @Override
    public void initArgs() {

    }

    @Override
    public void initData() {

        mUnCompleteFragment = new TaskFragment();
        Bundle unReadBundel = new Bundle();
        unReadBundel.putString("type_framgnet",
                "type_message");
        // Only flag_read differs between the two bundles: false here for the incomplete list, true
        // below for the completed list.
        unReadBundel.putBoolean("flag_read", false);
        // Arguments must be attached before the fragment is added to a manager, which is why this
        // happens here rather than at tab-switch time.
        mUnCompleteFragment.setArguments(unReadBundel);

        mCompleteFragment = new TaskFragment();
        Bundle readedBundel = new Bundle();
        readedBundel.putString("type_framgnet",
                "type_message");
        readedBundel.putBoolean("flag_read", true);
        mCompleteFragment.setArguments(readedBundel);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_task_list);
        mProgressLayout = (RelativeLayout) findViewById(R.id.task_list_progress);
        setTitleContent("备忘录");
        mUnCompleteBtn = (Button) findViewById(R.id.comm_uncomplete_bt);
        mCompleteBtn = (Button) findViewById(R.id.comm_complete_bt);

    }

    @Override
    public void initEvent() {
        setTitleBackEvent();

        setTitleRightButton("新增", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 不要求返回参数
                Intent intent = new Intent(mContext, TaskAddEditActivity.class);
                startActivity(intent);
            }
        });

        mUnCompleteBtn.setOnClickListener(this);
        mCompleteBtn.setOnClickListener(this);
        // performClick runs onClick for the incomplete tab, which commits the first replace and
        // sets the colors; without it the content area would stay empty until the user taps a tab.
        mUnCompleteBtn.performClick();
        mUnCompleteBtn.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // A transaction is begun for every click, but only the two tab branches commit it.
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        switch (v.getId()) {
            case R.id.comm_uncomplete_bt:
                t.replace(R.id.ll_content, mUnCompleteFragment);
                t.commit();
                mUnCompleteBtn.setSelected(true);
                mCompleteBtn.setSelected(false);
                // The active tab gets color_9ccc44 text and the other gets black, so exactly one
                // button looks active after either branch.
                mUnCompleteBtn.setTextColor(mResources
                        .getColor(R.color.color_9ccc44));
                mCompleteBtn.setTextColor(mResources.getColor(R.color.black));

                break;
            case R.id.comm_complete_bt:
                t.replace(R.id.ll_content, mCompleteFragment);
                t.commit();
                mCompleteBtn.setSelected(true);
                mUnCompleteBtn.setSelected(false);
                mUnCompleteBtn.setTextColor(mResources.getColor(R.color.black));
                mCompleteBtn.setTextColor(mResources
                        .getColor(R.color.color_9ccc44));

                break;
            default:
                break;
        }
    }

    /**
     * Subclasses supply the parsing. On success the raw JSON is only logged, so hiding the
     * progress bar after success is left to overrides. As a non-static inner class, each handler
     * keeps a reference to this activity, which is how onFailure reaches hideProgressBar and
     * handleOnFailure.
     */
    public abstract class BaseJsonHandler<T> extends
            BaseJsonHttpResponseHandler<T> {
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String rawJsonResponse, T response) {
            DebugLog.i(rawJsonResponse);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, String rawJsonData, T errorResponse) {
            DebugLog.i(rawJsonData);
            hideProgressBar();
            handleOnFailure();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

    }

    /**
     * Every call overwrites the message and positive button on the shared builder and shows a new
     * dialog. OKResId is the resource id for the button label, and the dialog cannot be cancelled,
     * so it closes only through that button.
     */
    public void showOnlyBtnDialog(String msg, int OKResId,
                                  DialogInterface.OnClickListener okListener) {
        if (mOnlyBtnDialogBuild == null) {
            mOnlyBtnDialogBuild = new AlertDialog.Builder(mContext)
                    .setCancelable(false).setTitle("提示");
        }
        mOnlyBtnDialogBuild.setMessage(msg).setPositiveButton(OKResId, okListener)
                .setCancelable(false).create().show();
    }
}
