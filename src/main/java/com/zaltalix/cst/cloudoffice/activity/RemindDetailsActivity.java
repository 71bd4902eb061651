/*
 * Shows one reminder fetched from the server by the number in the "reminderno" intent extra, and
 * offers edit and delete from a popup menu. initData starts the query, and QueryCallBack stores
 * the reply in mRemind and fills the labels. A new intent sent to a running instance replaces the
 * stored intent and reloads, so later delete calls use the new number. Edit hands mRemind to
 * RemindAddEditActicity and closes this screen; delete asks for confirmation, calls the server,
 * then cancels the local alarm for that number.
 */
package com.zaltalix.cst.cloudoffice.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.model.response.BaseResponse;
import com.zaltalix.cst.model.response.RemindDetailsResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.utils.AlarmUtils;
import com.zaltalix.cst.utils.DebugLog;
import com.zaltalix.cst.utils.DeviceUtils;
import com.zaltalix.cst.utils.ToastUtils;

import org.apache.http.Header;

public class RemindDetailsActivity extends BaseActivity implements OnClickListener {


    private Button rightBtn;
    private TextView mDateTv, mTimeTv, mBeforeTv, mTitleTv, mTypeTv, mContentTv;

    private PopupWindow mPopupMenu;
    /**
     * Set only after an accepted query reply; the edit action passes it on and is null before
     * that.
     */
    private RemindDetailsResponse.Data mRemind;

    private NetManger mNetManger;

    @Override
    public void initData() {
        mNetManger = NetManger.getNetManger();
        // The number arrives as a String here, while the alarm cancel later uses its int value.
        String remindNo = getIntent().getStringExtra("reminderno");
        DebugLog.i("remindNo:" + remindNo);
        mNetManger.remindQuery(remindNo, new QueryCallBack());
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_remind_details);
        mProgressLayout = (RelativeLayout) findViewById(R.id.reminder_details_progress);
        setTitleContent("提醒详情");
        mDateTv = (TextView) findViewById(R.id.reminder_details_date_tv);
        mTimeTv = (TextView) findViewById(R.id.reminder_details_time_tv);
        mBeforeTv = (TextView) findViewById(R.id.reminder_details_early_tv);
        mTitleTv = (TextView) findViewById(R.id.reminder_details_title_tv);
        mTypeTv = (TextView) findViewById(R.id.reminder_details_type_tv);
        mContentTv = (TextView) findViewById(R.id.reminder_details_content_tv);

    }

    @Override
    public void initEvent() {
        setTitleBackEvent();
        // Kept as the anchor view for the popup menu.
        rightBtn = getTitleRightBtn();
        setTitleRightButton(R.string.comm_more, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu();
            }
        });
    }

    /**
     * Builds the popup once and toggles it on later taps. The offsets of 90dp left and 8dp down
     * are converted to pixels for the device density.
     */
    private void showPopupMenu() {
        int xoff = DeviceUtils.dip2px(mContext, 90);
        int yoff = DeviceUtils.dip2px(mContext, 8);

        if (mPopupMenu == null) {
            View popupView = mInflater.inflate(R.layout.popup_reminder_details_more, null);
            popupView.findViewById(R.id.popup_edit_tv).setOnClickListener(this);
            popupView.findViewById(R.id.popup_delete_tv).setOnClickListener(this);

            mPopupMenu = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The background drawable together with outside-touchable and focusable lets a tap
            // outside the popup or the back key close it.
            mPopupMenu.setBackgroundDrawable(new ColorDrawable());
            mPopupMenu.setOutsideTouchable(true);
            mPopupMenu.setFocusable(true);
        }
        if (mPopupMenu.isShowing()) {
            mPopupMenu.dismiss();
        } else {
            mPopupMenu.showAsDropDown(rightBtn, -xoff, yoff);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Delete and alarm cancel read the number through getIntent, so without setIntent they
        // would act on the previous reminder.
        setIntent(intent);
        String remindNo = intent.getStringExtra("reminderno");
        mNetManger.remindQuery(remindNo, new QueryCallBack());

    }

    private void setView() {
        // Date and time labels are set only when the stored time has both space-separated parts;
        // the other labels are always filled.
        String[] timeArray = mRemind.getRemindTime().split(" ");
        if (timeArray != null && timeArray.length >= 2) {
            mDateTv.setText(timeArray[0]);
            mTimeTv.setText(timeArray[1]);
        }
        mTitleTv.setText(mRemind.getTitle());
        mTypeTv.setText(mRemind.getType().getText());
        mContentTv.setText(mRemind.getContent());
        mBeforeTv.setText(mRemind.getBeforeTime().getText());
    }

    @Override
    public void initArgs() {

    }

    private class QueryCallBack extends BaseJsonHttpResponseHandler<RemindDetailsResponse> {

        @Override
        public void onStart() {
            super.onStart();
            showProgressBar();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, RemindDetailsResponse response) {
            DebugLog.i("rawJsonResponse:" + rawJsonResponse);
            hideProgressBar();
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                mRemind = response.getData();
                setView();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, RemindDetailsResponse errorResponse) {
            hideProgressBar();
            ToastUtils.showErrRequest();
        }

        @Override
        protected RemindDetailsResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, RemindDetailsResponse.class);
        }
    }

    private void dismissPopup() {
        if (mPopupMenu != null && mPopupMenu.isShowing()) {
            mPopupMenu.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Every popup choice closes the menu first.
        dismissPopup();
        switch (v.getId()) {
            case R.id.popup_edit_tv:
                // The edit screen gets the loaded details under "reminder", which puts it in edit
                // mode, and this screen finishes.
                Intent intent = new Intent(mContext, RemindAddEditActicity.class);
                intent.putExtra("reminder", mRemind);
                startActivity(intent);
                finish();
                break;
            case R.id.popup_delete_tv:
                showAlertDialog("确认删除吗?", R.string.comm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete request takes the number as a String: the intent's, so a
                        // delete needs no loaded details.
                        mNetManger.remindDeleteRemind(getIntent().getStringExtra("reminderno"), new DeleteCallBack());
                    }
                }, R.string.comm_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hidenDialog();
                    }
                });
                break;
        }

    }

    /**
     * The delete reply needs only the base status, so it is parsed into BaseResponse.
     */
    private class DeleteCallBack extends BaseJsonHttpResponseHandler<BaseResponse> {

        @Override
        public void onStart() {
            super.onStart();
            showProgressBar();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResponse response) {
            hideProgressBar();
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                ToastUtils.showToast("删除成功!");
                // Passes the int form of the intent's number, the value the edit screen used as
                // the alarm request code.
                AlarmUtils.cancelReminder(mContext, Integer.parseInt(getIntent().getStringExtra("reminderno")));
                finish();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResponse errorResponse) {

            hideProgressBar();
            ToastUtils.showErrRequest();
        }

        @Override
        protected BaseResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, BaseResponse.class);
        }
    }
}
