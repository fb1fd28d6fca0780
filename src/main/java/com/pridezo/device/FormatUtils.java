/*
 * Human-readable byte sizes, download speeds and dates.
 */
package com.pridezo.device;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Sizes, speeds and dates for display. */
public class FormatUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String formatSize(long bytes) {
        double size = bytes;
        int unit = 0;
        // Divides by 1024 until the size is below 1024 or the unit reaches TB. Example: 1536 gives
        // "1.5KB", while 500 stays "500B" with no decimal.
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        // Locale.US fixes the decimal point as "." whatever the device locale.
        return unit == 0 ? bytes + UNITS[0] : String.format(Locale.US, "%.1f%s", size, UNITS[unit]);
    }

    /** A download speed in bytes per second. */
    public static String format(double bytesPerSecond) {
        // The speed is truncated to whole bytes first. Example: 2048.9 becomes "2.0KB/s".
        return formatSize((long) bytesPerSecond) + "/s";
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }
}
