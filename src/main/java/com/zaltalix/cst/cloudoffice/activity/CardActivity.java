/*
 * Fetches the address of the logged-in user's card page with shareInfo, loads it into a WebView,
 * and lets the title bar's share button send it. initEvent starts the request, and CardCallBack
 * stores the address in mCardUrl. The share button checks mCardUrl before building anything.
 * setShareContent then gives the Umeng service one share item per platform, all built from the
 * same text of the user's name and the address.
 */
package com.zaltalix.cst.cloudoffice.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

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
import com.zaltalix.cst.model.response.BaseResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.utils.ToastUtils;

import org.apache.http.Header;

/**
 * 名片: the user's card page from shareInfo, shown and shared.
 */
public class CardActivity extends BaseActivity {
	/**
	 * Taken from UMServiceFactory for the descriptor com.umeng.share; the same controller is
	 * configured and then opened.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private NetManger mNetManger;
	private WebView mWebView;
	private String mCardUrl;
	private String title = "医院财审通云名片";

	@Override
	public void initArgs() {
	}

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_card);
		mProgressLayout = (RelativeLayout) findViewById(R.id.card_progress);
		setTitleContent("名片");
		mWebView = (WebView) findViewById(R.id.card_webview);
		// Keeps the page's links inside this view.
		mWebView.setWebViewClient(new WebViewClient());
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
		setTitleRightButton("分享", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Covers taps made before the answer arrives or after a failed request, while
				// mCardUrl is still empty.
				if (TextUtils.isEmpty(mCardUrl)) {
					ToastUtils.showToast("名片尚未加载");
					return;
				}
				setShareContent();
				// Limits the share panel to these four platforms; openShare then opens it on this
				// screen.
				mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS);
				mController.openShare(mActivity, false);
			}
		});
		mNetManger.shareInfo(new CardCallBack());
	}

	private void setShareContent() {
		String format = "这是来自“%1$s”云名片，地址：｛%2$s｝,请惠存.";
		// %1$s becomes the name of CstApplication's current user and %2$s the card address.
		String content = String.format(format, CstApplication.getInstance().mCurrentUser.getLawyerName(), mCardUrl);

		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(title);
		// The WeChat items carry the address as a link; the mail and SMS items carry it only
		// inside the text.
		weixinContent.setTargetUrl(mCardUrl);
		mController.setShareMedia(weixinContent);

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setTitle(title);
		circleMedia.setTargetUrl(mCardUrl);
		mController.setShareMedia(circleMedia);

		MailShareContent mail = new MailShareContent();
		mail.setTitle(title);
		mail.setShareContent(content);
		mController.setShareMedia(mail);

		SmsShareContent sms = new SmsShareContent();
		sms.setShareContent(content);
		mController.setShareMedia(sms);
	}

	/** The shareInfo answer: data is the address of the user's card page. */
	static class CardResponse extends BaseResponse {
		/**
		 * Filled by Gson from the data field of the JSON answer.
		 */
		String data;
	}

	private class CardCallBack extends BaseJsonHandler<CardResponse> {

		@Override
		public void onStart() {
			super.onStart();
			// onSuccess hides the overlay again, and on failure BaseJsonHandler hides it.
			showProgressBar();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CardResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			hideProgressBar();
			// An empty address leaves mCardUrl unset, so the share button keeps refusing.
			if (NetResponseUtils.checkResponseStatus(statusCode, response) && !TextUtils.isEmpty(response.data)) {
				mCardUrl = response.data;
				mWebView.loadUrl(mCardUrl);
			}
		}

		@Override
		protected CardResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, CardResponse.class);
		}
	}
}
