/*
 * Stand-in for Umeng's com.umeng.socialize.weixin.controller.UMWXHandler, the WeChat share
 * platform (to friends, or to moments after setToCircle(true)). Its app id and secret are not
 * needed by the chooser that stands in for the share panel.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    /**
     * All arguments are dropped; Umeng's handler uses the id and secret with WeChat.
     */
    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
        // the chooser offers WeChat's own targets
    }
}
