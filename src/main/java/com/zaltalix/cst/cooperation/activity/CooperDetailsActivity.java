/*
 * Shows one mutual-help post and lets its owner edit, delete, open or close it. initData reads the
 * post number from the "squareNo" extra, and initView binds the widgets and sets up the reply
 * WebView. showView requests the post, and CallBack stores the parsed data in mData and fills the
 * views, including a reply page keyed by the same number. Requests that change the post go through
 * CloseBack, which finishes the screen on success. initEvent uses mChatBt, so it relies on
 * initView having run first.
 */
package com.zaltalix.cst.cooperation.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.model.response.BaseResponse;
import com.zaltalix.cst.model.response.CommMap;
import com.zaltalix.cst.model.event.SquaerUplateEvent;
import com.zaltalix.cst.model.response.CooperDetailsResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.utils.CommonUtil;
import com.zaltalix.cst.utils.DeviceUtils;
import com.zaltalix.cst.utils.ImageOptionUtils;
import com.zaltalix.cst.utils.ToastUtils;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

public class CooperDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView mNameTv, mTitleTv, mContentTv, mSexTv;
    private TextView mAddrTv, mTypeTv;// 地点，标签

    private ImageView mLawyerHeadIv;// 律师头像
    private ProgressDialog progressDialog;
    private NetManger mNetManger;
    /**
     * Post number shared by the detail query, delete, status change and reply page URL.
     */
    private int mNo;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    private PopupWindow mPopupMenu;
    private View popupOpen, popClose;

    /**
     * Null until a query succeeds; the popup menu and the edit action depend on it.
     */
    private CooperDetailsResponse.Data mData;
    private String mFrom;// 说明是从 互助列表进来的还是从我的互助进来的
    private Button mChatBt;
    WebView mCommentWebView;

    RelativeLayout mProgressLayout;

    private String mChatName = "";


    @Override
    public void initData() {
        mNetManger = NetManger.getNetManger();
        // getIntExtra falls back to 0 when the extra is absent, so the query would then be sent
        // for post 0.
        mNo = getIntent().getIntExtra("squareNo", 0);
        mImageLoader = ImageLoader.getInstance();
        // Built once here and reused for the head image in setView.
        mOptions = ImageOptionUtils.getNetOptionsBuilder().build();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_cooper_detatils);
        setTitleContent("互助答疑");

        mLawyerHeadIv = (ImageView) findViewById(R.id.lawer_phote_iv);

        mNameTv = (TextView) findViewById(R.id.lawer_name_tv);
        mTitleTv = (TextView) findViewById(R.id.cooper_detail_title);
        mContentTv = (TextView) findViewById(R.id.cooper_detail_content);

        // 开始对话按钮
        mChatBt = (Button) findViewById(R.id.start_chat_bt);


        // 进度
        mProgressLayout = (RelativeLayout) findViewById(R.id.cooper_detail_progress);

        // 回复列表
        mCommentWebView = (WebView) findViewById(R.id.cooper_detail_comment_view);
        // The WebView is set up here, before setView loads its first URL, so the settings and the
        // client below already apply to that load.
        initWebView(mCommentWebView);

        // 隐藏右上角按钮和开始对话按钮
        getTitleRightBtn().setVisibility(View.GONE);
        mChatBt.setVisibility(View.GONE);

        mSexTv = (TextView) findViewById(R.id.lawer_gender_tv);
        mAddrTv = (TextView) findViewById(R.id.address_tv);
        mTypeTv = (TextView) findViewById(R.id.cooper_detail_type);
    }

    @Override
    public void initEvent() {
        setTitleBackEvent();

        // Read here, not in initData, because it decides both the title button and whether the
        // screen stays open.
        mFrom = getIntent().getStringExtra("from");
        // A missing or empty "from" closes the screen. Only "FROM_MYCOOPER" adds the more button;
        // "FROM_COOPERLIST" and any other non-empty value leave it hidden.
        if (!TextUtils.isEmpty(mFrom)) {
            if (mFrom.equals("FROM_MYCOOPER")) {
                // This activity is passed as the listener, so the button's clicks arrive in
                // onClick.
                setTitleRightButton("更多", this);
            } else if (mFrom.equals("FROM_COOPERLIST")) {
            }
            // 开始对话
            mChatBt.setOnClickListener(this);
        } else {
            // finish only schedules the close, so the error toast below still shows.
            finish();
            ToastUtils.showErrRequest();
        }
    }

    /**
     * 自定义Web设置
     */
    public void initWebView(WebView webView) {
        webView.getSettings().setSupportZoom(false);
        // JavaScript is on for the reply page, while content provider and file access stay off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(false);// 是否可访问Content Provider的资源
        // 启用或禁用插件
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // 开启内置缩放控件
        webView.getSettings().setBuiltInZoomControls(true);
        // 自动加载图片
        webView.getSettings().setLoadsImagesAutomatically(true);
        // 设置不可访问文件
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // 自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // Together with overview mode, a wide viewport makes the page lay out at its own width and
        // then scale to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        // 启用数据库
        webView.getSettings().setDatabaseEnabled(true);
        //启用Dom存储API支持
        webView.getSettings().setDomStorageEnabled(true);
        // 启用App缓存
        webView.getSettings().setAppCacheEnabled(true);
// 设置AppCache缓存文件最大值
        webView.getSettings().setAppCacheMaxSize(10000);
        // 在当前WebView中打开链接并显示加载进度
        webView.setWebViewClient(new CooperWebViewClient());
    }

    @Override
    public void showView() {
        super.showView();
        // The detail request is sent on each showView call, and the result arrives asynchronously
        // in CallBack.
        mNetManger.cooperQuery(mNo, new CallBack());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initArgs() {
    }

    /**
     * Parses the detail JSON with Gson, and on a passing status saves and displays the post.
     */
    private class CallBack extends BaseJsonHandler<CooperDetailsResponse> {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                              CooperDetailsResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            // mData is only assigned after a passing status check. Until then it stays null, and
            // showPopupMenu, which reads mData.getStatus(), does nothing.
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                mData = response.getData();
                setView(mData);
            }
        }


        @Override
        protected CooperDetailsResponse parseResponse(String rawJsonData, boolean isFailure)
                throws Throwable {
            // isFailure is ignored, so an error body is also parsed as CooperDetailsResponse.
            return mGson.fromJson(rawJsonData, CooperDetailsResponse.class);
        }
    }

    /**
     * 获取删除或者设置 openOrClose 状态返回结果处理
     */
    private class CloseBack extends BaseJsonHandler<BaseResponse> {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            // Delete, open and close all share this handler. Any success shows a toast, tells the
            // list through SquaerUplateEvent and closes the screen.
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                ToastUtils.showSuccessHandle();
                EventBus.getDefault().post(new SquaerUplateEvent());
                finish();
            }
        }

        @Override
        protected BaseResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // Same parsing as CallBack, but into the plain BaseResponse, since only the status is
            // needed.
            return mGson.fromJson(rawJsonData, BaseResponse.class);
        }
    }

    /**
     * Keeps web links inside this WebView and shows the progress overlay while a page loads.
     */
    class CooperWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // getScheme is null for a URL with no scheme, and equalsIgnoreCase(null) is false, so
            // such links are not loaded.
            String scheme = Uri.parse(url).getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                view.loadUrl(url);
            }
            // Returning true tells the WebView the link was handled. For example, a "tel:" link is
            // neither loaded here nor passed on, so tapping it does nothing.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //  当遇到onPageStarted时显示进度条
            mProgressLayout.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //  当遇到onPageFinished时取消进度条
            mProgressLayout.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }


    /**
     * Handles clicks from the title button and the four popup items, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_btn:
                showPopupMenu();
                break;
            case R.id.popup_cooper_edit:
                // Closes the popup first so it does not stay over the next screen.
                hidenPopup();
                Intent intent = new Intent(mContext, AddCooperationActivity.class);
                // mData is non-null here because the popup, and so this item, only opens after the
                // post has loaded.
                intent.putExtra("cooper", mData);
                startActivity(intent);
                break;
            case R.id.popup_cooper_del:
                hidenPopup();
                // Deletion is sent only after the user confirms; the cancel button has no listener
                // and just closes the dialog.
                showAlertDialog("是否删除", R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mNetManger.cooperDelete(mNo, new CloseBack());
                    }
                }, R.string.cancel, null);
                break;
            case R.id.popup_cooper_close:
                hidenPopup();
                // Status value 0 closes the post and 1 opens it, matching the status key that
                // showPopupMenu checks.
                mNetManger.cooperStatusChange(mNo, new CommMap(0, ""), new CloseBack());
                break;
            case R.id.popup_cooper_open:
                hidenPopup();
                mNetManger.cooperStatusChange(mNo, new CommMap(1, ""), new CloseBack());
                break;
            default:
                break;
        }

    }

    /**
     * 右上角旁边的popoupWindow
     */
    private void showPopupMenu() {
        // No menu until the detail query has filled mData.
        if (mData == null) {
            return;
        }
        // The offsets are in dp and converted to px. The x offset is negated, so the popup shifts
        // left of the button.
        int xoff = DeviceUtils.dip2px(mContext, 90);
        int yoff = DeviceUtils.dip2px(mContext, 8);
        // The popup is inflated once and then reused; later calls only switch which items are
        // shown.
        if (mPopupMenu == null) {
            View popupView = mInflater.inflate(R.layout.popup_coper_details_more, null);
            popupView.findViewById(R.id.popup_cooper_del).setOnClickListener(this);
            // 关闭
            popClose = popupView.findViewById(R.id.popup_cooper_close);
            popClose.setOnClickListener(this);
            popupView.findViewById(R.id.popup_cooper_edit).setOnClickListener(this);
            // 打开
            popupOpen = popupView.findViewById(R.id.popup_cooper_open);
            popupOpen.setOnClickListener(this);

            mPopupMenu = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The background drawable, outside touch and focus settings together let a touch
            // outside the popup or the back key dismiss it.
            mPopupMenu.setBackgroundDrawable(new ColorDrawable());
            mPopupMenu.setOutsideTouchable(true);
            mPopupMenu.setFocusable(true);
        }
        // Status key 1 offers only "close", and any other key offers only "open". For example, key
        // 0 shows the open item and hides the close item.
        if (mData.getStatus().getKey() != 1) {
            popupOpen.setVisibility(View.VISIBLE);
            popClose.setVisibility(View.GONE);
        } else {
            popupOpen.setVisibility(View.GONE);
            popClose.setVisibility(View.VISIBLE);
        }
        // Toggles the popup, so a second tap on the button hides it.
        if (mPopupMenu.isShowing()) {
            mPopupMenu.dismiss();
        } else {
            // If dip2px maps 90 and 8 to 180 and 16, the popup appears 180 px left of and 16 px
            // below the button's drop-down position.
            mPopupMenu.showAsDropDown(getTitleRightBtn(), -xoff, yoff);
        }
    }

    /**
     * Does nothing when the popup was never created or is already hidden.
     */
    private void hidenPopup() {
        if (mPopupMenu != null && mPopupMenu.isShowing()) {
            mPopupMenu.dismiss();
        }
    }

    /**
     * 填充数据
     */
    private void setView(CooperDetailsResponse.Data data) {
        // Reads the lawyer, province, city and type objects without null checks, so the response
        // must contain all of them.
        CooperDetailsResponse.Lawyer lawer = data.getLawyer();

        mNameTv.setText(lawer.getLawyerName());
        mTitleTv.setText(data.getTitle());
        mContentTv.setText(data.getContent());

        // The post's image URL is requested as a 100dp by 100dp crop and shown in the head image
        // view.
        String thumbUrl = CommonUtil.buildCropUrl(data.getImgUrl(), CommonUtil.dip2px(100), CommonUtil.dip2px(100));
        mImageLoader.displayImage(thumbUrl, mLawyerHeadIv, mOptions);

        // The base URL comes from the system property cst.server.url when it is set, otherwise
        // from the built-in default, and squareId is the post number. This load triggers
        // onPageStarted, which shows the overlay.
        mCommentWebView.loadUrl(System.getProperty("cst.server.url", "http://www.cooper.example") + "/template/say/index.html?squareId=" + mNo);

        mSexTv.setText(lawer.getSex());

        // Province and city texts are joined with no separator.
        String addr = data.getProvince().getText() + data.getCity().getText();
        mAddrTv.setText(addr);
        mTypeTv.setText(data.getType().getText());
    }

}
