/*
 * Splits a minute count into days, hours and minutes, and chooses the string resource of the
 * largest non-zero unit.
 */
package com.pridezo.script3;

import com.pridezo.R;
import com.pridezo.device.AppContext;

/**
 * Formats a script's time allowance, given in minutes, as days/hours/minutes.
 */
public class DurationFormatter {

    public static String format(long minutes) {
        // For 1565 minutes: days = 1, hours = 26 % 24 = 2, mins = 5, so the days form is shown
        // with 1 and 2, and the 5 minutes are left out.
        long days = minutes / (24 * 60);
        long hours = minutes / 60 % 24;
        long mins = minutes % 60;
        if (days > 0) {
            return AppContext.getContext().getString(R.string.home_duration_days, days, hours);
        } else if (hours > 0) {
            return AppContext.getContext().getString(R.string.home_duration_hours, hours, mins);
        }
        return AppContext.getContext().getString(R.string.home_duration_minutes, mins);
    }
}
