/*
 * Passes debug messages on to DebugLog.d unchanged.
 */
package com.zaltalix.cst.utils;

public class LogUtil {

    public static void d(String msg) {
        DebugLog.d(msg);
    }
}
