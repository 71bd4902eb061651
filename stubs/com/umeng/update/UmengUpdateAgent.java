/*
 * Stand-in for Umeng's update service (com.umeng.update.UmengUpdateAgent), an outside service:
 * every check answers "no update" (status 1) to the listener set at the time the answer arrives,
 * on the main thread, as the real check answers after its network round.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    /** The status for "this is the latest version". */
    static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener sListener;

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sListener != null) {
                    sListener.onUpdateReturned(STATUS_NO_UPDATE, null);
                }
            }
        });
    }

    /**
     * Umeng's dialog shows the update's notes and offers the download; here updateInfo is ignored
     * and OK only closes the dialog.
     */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
        new AlertDialog.Builder(context).setMessage("发现新版本")
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
