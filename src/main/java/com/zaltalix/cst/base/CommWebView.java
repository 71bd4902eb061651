/*
 * Opens a page in an in-app WebView. initArgs reads the address and title from the intent,
 * initView sets up the view with JavaScript on, and initEvent loads the page once the view is
 * built.
 */
package com.zaltalix.cst.base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltalix.cst.R;

/**
 * A screen that shows the page of the intent extra "webview_url" under the title
 * "webview_title".
 */
public class CommWebView extends BaseActivity {

    private String mUrl;
    private String mTitle;
    private WebView mWebView;

    @Override
    public void initArgs() {
        mUrl = getIntent().getStringExtra("webview_url");
        mTitle = getIntent().getStringExtra("webview_title");
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_comm_webview);
        setTitleContent(mTitle);
        mWebView = (WebView) findViewById(R.id.comm_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this WebView instead of an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initEvent() {
        setTitleBackEvent();
        // Runs last, after the client is set, so the first page and its links stay in this view.
        mWebView.loadUrl(mUrl);
    }
}
