/*
 * Shows one contract fetched from the server by the id passed in the "casemanNo" extra, and offers
 * an edit or delete menu for it. The init methods run in order: initData fills mCaId and
 * mNetManger, and initEvent then sends the detail request. When DetailsCallBack gets a valid
 * response it stores the contract in data, fills the views and adds the "more" title button. That
 * button toggles a popup whose two entries go to onClick. Edit hands data to ContractAddActivity.
 * Delete asks for confirmation, then calls the server. DelCallBack posts ContractUpdateEvent so
 * listeners can reload, then closes this screen.
 */
package com.zaltalix.cst.cloudoffice.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.model.event.ContractUpdateEvent;
import com.zaltalix.cst.model.params.Contract;
import com.zaltalix.cst.model.response.BaseResponse;
import com.zaltalix.cst.model.response.ContractDetailsResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.utils.CommonUtil;
import com.zaltalix.cst.utils.DebugLog;
import com.zaltalix.cst.utils.DeviceUtils;
import com.zaltalix.cst.utils.ImageOptionUtils;
import com.zaltalix.cst.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class ContractDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTypeSpn;
    private TextView mProgramEt;
    private TextView mDepartmentEt;
    private TextView mNoEt;
    private TextView mTitleEt;
    private TextView mDetailEt;
    private ImageView mCaseIv;

    private NetManger mNetManger;
    /**
     * Contract id from the launching intent; it is 0 when the extra is absent, and both the detail
     * and delete requests use it.
     */
    private int mCaId;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    /**
     * Set only by a successful detail response. It stays null until then, and edit passes it on as
     * is.
     */
    private Contract data;
    /**
     * Created on the first menu tap and reused afterwards.
     */
    private PopupWindow mPopupMenu;
    private Button mButton;

    @Override
    public void initData() {
        // The key must match the one ContractListActivity uses when it starts this screen.
        mCaId = getIntent().getIntExtra("casemanNo", 0);
        mNetManger = NetManger.getNetManger();
        imageLoader = ImageLoader.getInstance();
        options = ImageOptionUtils.getNetOptionsBuilder().build();
    }

    @Override
    public void initArgs() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.contract_details);
        setTitleContent("合同详情");
        mTitleEt = (TextView) findViewById(R.id.case_add_title_et);
        mNoEt = (TextView) findViewById(R.id.case_add_no_et);
        mProgramEt = (TextView) findViewById(R.id.case_add_program_et);
        mDepartmentEt = (TextView) findViewById(R.id.case_add_department_et);
        mDetailEt = (TextView) findViewById(R.id.case_add_detail_et);
        mTypeSpn = (TextView) findViewById(R.id.contract_add_type_spinner);
        mCaseIv = (ImageView) findViewById(R.id.case_img);
    }

    @Override
    public void initEvent() {
        setTitleBackEvent();
        // Needs initData to have run first, since it reads both mNetManger and mCaId.
        mNetManger.contractDetail(mCaId, new DetailsCallBack());
    }

    /**
     * Handles the detail response; nothing on screen changes unless the status check passes and
     * the payload holds a contract.
     */
    private class DetailsCallBack extends BaseJsonHandler<ContractDetailsResponse> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ContractDetailsResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                data = response.getData();
                if (data != null) {
                    setView();
                    // The menu button is added only once data is non-null, so edit and delete
                    // never act before a contract is loaded.
                    setTitleRightButton(R.string.comm_more, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopupMenu();
                        }
                    });
                }
            }
        }

        @Override
        protected ContractDetailsResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // Logs the raw JSON before Gson maps it onto ContractDetailsResponse.
            DebugLog.i(rawJsonData);
            return mGson.fromJson(rawJsonData, ContractDetailsResponse.class);
        }
    }

    /**
     * Copies each field of data into its view; process and type are nested objects whose text is
     * shown.
     */
    private void setView() {
        mTitleEt.setText(data.getTitle());
        mProgramEt.setText(data.getTrialProcess().getText());
        mDepartmentEt.setText(data.getTrailDepartment());
        mNoEt.setText(data.getAuditNo());
        mDetailEt.setText(data.getDetail());
        mTypeSpn.setText(data.getType().getText());
        DebugLog.i(data.getImgUrls());
        // Requests a square thumbnail of 100dp per side from the image URL, with the size
        // converted to pixels, before the image loader fetches it.
        String thumbUrl = CommonUtil.buildCropUrl(data.getImgUrls(), CommonUtil.dip2px(100), CommonUtil.dip2px(100));
        imageLoader.displayImage(thumbUrl, mCaseIv, options);
    }

    /**
     * Lazily builds the popup once, then each call flips it between shown and hidden, so a second
     * tap on the button closes it.
     */
    private void showPopupMenu() {
        int xoff = DeviceUtils.dip2px(mContext, 90);
        int yoff = DeviceUtils.dip2px(mContext, 8);
        mButton = getTitleRightBtn();
        if (mPopupMenu == null) {
            View popupView = mInflater.inflate(R.layout.contract_detail_more, null);
            popupView.findViewById(R.id.popup_contract_edit_tv).setOnClickListener(this);
            popupView.findViewById(R.id.popup_contract_delete_tv).setOnClickListener(this);
            mPopupMenu = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            // Giving the window a background drawable lets the outside-touchable and focusable
            // settings dismiss it on outside taps and the back key.
            mPopupMenu.setBackgroundDrawable(new ColorDrawable());
            mPopupMenu.setOutsideTouchable(true);
            mPopupMenu.setFocusable(true);
        }

        if (mPopupMenu.isShowing()) {
            mPopupMenu.dismiss();
        } else {
            // Anchored under the title button, shifted 90dp left and 8dp down, both converted to
            // pixels.
            mPopupMenu.showAsDropDown(mButton, -xoff, yoff);
        }
    }

    //popupwindow点击事件
    @Override
    public void onClick(View v) {
        // Closes the popup before acting, whichever entry was tapped.
        dismissPopup();

        // Built up front but only started in the edit case.
        Intent intent = new Intent(this, ContractAddActivity.class);
        switch (v.getId()) {
            case R.id.popup_contract_edit_tv://修改
                intent.putExtra(ContractAddActivity.DATA, data);
                startActivity(intent);
                // Closes the details screen once editing opens, so it is not left behind.
                finish();
                break;
            case R.id.popup_contract_delete_tv://删除
                showAlertDialog("确认删除吗?", R.string.comm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the OK button sends the delete request, using the same id the
                        // details were loaded with.
                        mNetManger.contractDelete(mCaId, new DelCallBack());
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
     * Safe to call before the popup exists: it checks for null and for visibility first.
     */
    private void dismissPopup() {
        if (mPopupMenu != null && mPopupMenu.isShowing()) {
            mPopupMenu.dismiss();
        }
    }

    /**
     * Handles the delete response; on success it toasts, notifies listeners and closes the screen.
     */
    private class DelCallBack extends BaseJsonHandler<BaseResponse> {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                ToastUtils.showSuccessHandle();
                // ContractListActivity receives this event and reloads its list.
                EventBus.getDefault().post(new ContractUpdateEvent());
                finish();
            }
        }

        @Override
        protected BaseResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, BaseResponse.class);
        }
    }
}
