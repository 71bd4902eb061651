/*
 * Shows short toasts from any screen through the application context, with fixed texts for common
 * outcomes.
 */
package com.zaltalix.cst.utils;

import android.widget.Toast;

import com.zaltalix.cst.CstApplication;

public class ToastUtils {

    public static void showToast(String msg) {
        // Toast.show must run on a thread with a Looper, normally the main thread.
        Toast.makeText(CstApplication.mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        Toast.makeText(CstApplication.mContext, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown when a request fails before the server answers.
     */
    public static void showErrRequest() {
        showToast("请求失败,请稍后重试");
    }

    public static void showSuccessHandle() {
        showToast("操作成功");
    }
}
