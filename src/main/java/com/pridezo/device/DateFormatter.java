/*
 * Turns epoch milliseconds into text in the default locale, by default as year-month-day
 * hours:minutes.
 */
package com.pridezo.device;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats a time in milliseconds. */
public class DateFormatter {
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm";

    public static String format(long millis) {
        return format(millis, DATE_PATTERN);
    }

    public static String format(long millis, String pattern) {
        // A new SimpleDateFormat per call, since that class is not thread-safe to share.
        return format(millis, new SimpleDateFormat(pattern, Locale.getDefault()));
    }

    public static String format(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }
}
