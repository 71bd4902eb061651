/*
 * Stand-in for Umeng's com.umeng.socialize.media.BaseShareContent: the text, title and link that
 * one platform shares.
 */
package com.umeng.socialize.media;

/**
 * Umeng's class also carries an image; only text, title and link exist here.
 */
public abstract class BaseShareContent {

    private String mShareContent;
    private String mTitle;
    private String mTargetUrl;

    public String getShareContent() {
        return mShareContent;
    }

    public void setShareContent(String shareContent) {
        mShareContent = shareContent;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }
}
