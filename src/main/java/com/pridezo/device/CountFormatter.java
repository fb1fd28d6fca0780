/*
 * Locale-aware text helpers: formatted messages, HTML-styled text, grouped counts, and a
 * digits-only check.
 */
package com.pridezo.device;

import android.text.Html;
import android.text.TextUtils;

import java.text.NumberFormat;
import java.util.Locale;

/** Formats counts and message texts. */
public class CountFormatter {

    public static String format(String format, Object... args) {
        return String.format(Locale.getDefault(), format, args);
    }

    /** The text with its HTML markup applied. */
    public static CharSequence format(String html) {
        // Null becomes an empty text instead of reaching Html.fromHtml.
        return Html.fromHtml(html == null ? "" : html);
    }

    /** A count with grouping separators. */
    public static String format(long count) {
        // Example: 1234567 gives "1,234,567" in an English locale.
        return NumberFormat.getIntegerInstance(Locale.getDefault()).format(count);
    }

    /** Whether the text is a plain non-negative number (an id). */
    public static boolean isValid(String text) {
        // isDigitsOnly accepts any Unicode digit. A sign, a decimal point, an empty text or null
        // fails.
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }
}
