/*
 * Thin wrappers over android.util.Log that use one tag. String.valueOf turns a null message into
 * "null", so Log always receives text.
 */
package com.zaltalix.cst.utils;

import android.util.Log;

public class DebugLog {

    private static final String TAG = "cst";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
