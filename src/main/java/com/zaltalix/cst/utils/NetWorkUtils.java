/*
 * Reports whether the active network is connected, using the application-wide context so callers
 * need no Context; a missing service or no active network counts as offline.
 */
package com.zaltalix.cst.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltalix.cst.CstApplication;

public class NetWorkUtils {

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) CstApplication.mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
