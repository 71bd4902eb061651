/*
 * Shows one academy article, fetched by the number and module name in the intent, and offers
 * sharing through the Umeng social service. The BaseActivity hooks split the work: initData reads
 * the extras, initView binds the text views, and initEvent wires the share button and starts the
 * request. On success, the callback hides the progress view and fills in the title, time and
 * content.
 */
package com.zaltalix.cst.cloudoffice.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.zaltalix.cst.CstApplication;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.model.response.CaseProcessDetailsResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;

import org.apache.http.Header;

/**
 *
 * @Description: (学院详情)
 */
public class NewsDetailsActivity extends BaseActivity {
    private TextView mTitleTv;
    private TextView mTimeTv;
    private TextView mContentTv;
    private NetManger mNetManger;
    private int mNewsNo;
    /**
     * A caller that leaves out these extras gets 0 for the news number and null for the module
     * name.
     */
    public static final String NEWS_NO = "news_no";
    public static final String MODEL_NAME = "model_name";
    private String mModelName;
    /**
     * 分享
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private String mTargetUrl;
    private String title = "医院财审通学院分享";

    @Override
    public void initArgs() {
    }

    @Override
    public void initData() {
        // initEvent sends the request with mNetManger and the two values read here.
        mNetManger = NetManger.getNetManger();
        mNewsNo = getIntent().getIntExtra(NEWS_NO, 0);
        mModelName = getIntent().getStringExtra(MODEL_NAME);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_case_process_details);
        // This assigns the mProgressLayout field inherited from BaseActivity.
        mProgressLayout = (RelativeLayout) findViewById(R.id.case_process_detail_progress);
        setTitleContent("办案详情");
        mTitleTv = (TextView) findViewById(R.id.case_details_title);
        mTimeTv = (TextView) findViewById(R.id.case_details_time);
        mContentTv = (TextView) findViewById(R.id.case_details_content);
    }

    @Override
    public void initEvent() {
        setTitleBackEvent();
        setTitleRightButton("分享", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The share content is rebuilt on each tap, so the name in it follows the current
                // login state.
                setShareContent();
                // Only these four platforms are offered in the share panel.
                mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS);
                mController.openShare(mActivity, false);
            }
        });
        // The article is requested once here, and CaseDetailsCallBack fills the views when the
        // reply arrives.
        mNetManger.articleDetail(mNewsNo, mModelName, new CaseDetailsCallBack());
    }

    private void setView(CaseProcessDetailsResponse.CaseProcess data) {
        mTitleTv.setText(data.getTitle());
        mTimeTv.setText(data.getPublishTime());
        mContentTv.setText(data.getContent());
    }

    private void setShareContent() {
        // %1$s takes the logged-in user's lawyer name, or an empty string when nobody is logged
        // in; %2$s takes mTargetUrl.
        String format = "这是来自“%1$s”云名片，地址：｛%2$s｝,请惠存.";
        String content = String.format(format, CstApplication.getInstance().isLogined() ? CstApplication.getInstance().mCurrentUser.getLawyerName() : "", mTargetUrl);

        // 微信
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(content);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(mTargetUrl);
        // Each setShareMedia call registers content for its own platform, so all four kinds stay
        // in place for the panel.
        mController.setShareMedia(weixinContent);

        // 朋友圈
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        //设置朋友圈title
        circleMedia.setTitle(title);
        circleMedia.setTargetUrl(mTargetUrl);
        mController.setShareMedia(circleMedia);

        // 手机邮件
        MailShareContent mail = new MailShareContent();
        mail.setTitle(title);
        mail.setShareContent(content);
        mController.setShareMedia(mail);

        //短信分享
        SmsShareContent sms = new SmsShareContent();
        sms.setShareContent(content);
        mController.setShareMedia(sms);
    }

    private class CaseDetailsCallBack extends BaseJsonHttpResponseHandler<CaseProcessDetailsResponse> {

        @Override
        public void onStart() {
            super.onStart();
            showProgressBar();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CaseProcessDetailsResponse response) {
            hideProgressBar();
            // The views are filled only when NetResponseUtils accepts both the status code and the
            // parsed body.
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                setView(response.getData());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CaseProcessDetailsResponse errorResponse) {
            // Failures go to the shared BaseActivity handling.
            handleOnFailure();
        }

        @Override
        protected CaseProcessDetailsResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // The body is parsed with the inherited mGson for both success and failure replies,
            // since isFailure isn't checked.
            return mGson.fromJson(rawJsonData, CaseProcessDetailsResponse.class);
        }
    }

}
