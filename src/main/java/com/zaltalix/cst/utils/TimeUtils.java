/*
 * Formats dates with a new SimpleDateFormat on each call, in the device's default locale and time
 * zone.
 */
package com.zaltalix.cst.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT_DATE = "yyyy-MM-dd";
    public static final String DATE_FORMAT_TIME = "HH:mm";
    public static final String DATE_FORMAT_REMIND = "HH:mm";

    public static String getTime(Date date, String format) {
        // A new formatter each time avoids sharing SimpleDateFormat, which is not thread-safe;
        // date must not be null.
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    public static String getDateInString(Date date) {
        return getTime(date, DATE_FORMAT_DATE);
    }
}
