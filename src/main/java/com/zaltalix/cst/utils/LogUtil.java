package com.zaltalix.cst.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "cst";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
