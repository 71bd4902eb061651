/*
 * Checks form fields for emptiness and, in the toast forms, tells the user with a short toast.
 * Each check returns true when something was empty, so a caller can return early. getNumbers pulls
 * the first run of digits out of a text.
 */
package com.zaltalix.cst.utils;

import android.text.TextUtils;

import com.zaltalix.cst.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * True when any of the values is null or empty.
     */
    public static boolean isEmpty(String... values) {
        // A null value counts as empty; calling with no values at all returns false.
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows msg when any of the values is empty.
     */
    public static boolean isEmptyWithToast(String msg, String... values) {
        if (isEmpty(values)) {
            ToastUtils.showToast(msg);
            return true;
        }
        return false;
    }

    public static boolean isEmptyWithToast(int msgId, String... values) {
        if (isEmpty(values)) {
            ToastUtils.showToast(msgId);
            return true;
        }
        return false;
    }

    /**
     * msgs and values pair by index: the first empty value shows its own message.
     */
    public static boolean isEmptyWithToast(String[] msgs, String[] values) {
        // msgs must be at least as long as values, or an empty value past the end of msgs throws
        // ArrayIndexOutOfBoundsException. Only the first empty field is reported.
        for (int i = 0; i < values.length; i++) {
            if (TextUtils.isEmpty(values[i])) {
                ToastUtils.showToast(msgs[i]);
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the common "information incomplete" message when any of the values is empty.
     */
    public static boolean isEmptyToast(String... values) {
        return isEmptyWithToast(R.string.alert_err_info_incomplete, values);
    }

    /**
     * The first run of digits in text, e.g. "提前15分钟" gives "15"; "" when there is none.
     */
    public static String getNumbers(String text) {
        if (text == null) {
            return "";
        }
        // \d matches only 0-9 here, so full-width digits are not found; "a12b34" gives "12".
        Matcher matcher = Pattern.compile("\\d+").matcher(text);
        return matcher.find() ? matcher.group() : "";
    }
}
