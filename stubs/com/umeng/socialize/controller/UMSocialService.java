/*
 * Stand-in for Umeng's share service (com.umeng.socialize.controller.UMSocialService), an outside
 * service: openShare hands the text (and title) of the share contents set last to Android's
 * ACTION_SEND chooser, then reports completion (status 200, no platform: the chooser does not tell
 * which app was picked) to the listener.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

    private final SocializeEntity mEntity;
    private final SocializeConfig mConfig = new SocializeConfig();
    private String mText;
    private String mTitle;

    UMSocialService(String descriptor) {
        mEntity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return mConfig;
    }

    /**
     * Umeng keeps platform-specific contents apart; here every call overwrites the one text and
     * title, and the link is appended to the text.
     */
    public void setShareMedia(BaseShareContent content) {
        String text = content.getShareContent();
        String url = content.getTargetUrl();
        if (url != null && (text == null || !text.contains(url))) {
            text = text == null ? url : text + " " + url;
        }
        if (text != null) {
            mText = text;
        }
        if (content.getTitle() != null) {
            mTitle = content.getTitle();
        }
    }

    /**
     * forceShowPanel is ignored.
     */
    public void openShare(Activity activity, boolean forceShowPanel) {
        openShare(activity, null);
    }

    public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, mText);
        if (mTitle != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        }
        activity.startActivity(Intent.createChooser(send, "分享"));
        if (listener != null) {
            listener.onComplete(null, 200, mEntity);
        }
    }
}
