/*
 * Test for a null or empty string, the same as TextUtils.isEmpty.
 */
package com.zaltalix.cst.utils;

import android.text.TextUtils;

public class Util {

    public static boolean isNull(String str) {
        return TextUtils.isEmpty(str);
    }
}
