/*
 * Stand-in for Umeng's feedback service (com.umeng.fb.FeedbackAgent), an outside service: the
 * feedback screen is Android's ACTION_SEND chooser, so the user writes it in an app of their own.
 */
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {

    private final Context mContext;

    public FeedbackAgent(Context context) {
        mContext = context;
    }

    /**
     * Umeng's agent opens its own feedback conversation screen; nothing reaches Umeng here.
     */
    public void startFeedbackActivity() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
        Intent chooser = Intent.createChooser(send, "意见反馈");
        if (!(mContext instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(chooser);
    }
}
