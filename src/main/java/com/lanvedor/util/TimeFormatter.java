/*
 * Static wrappers over DateUtils, formatted by the device's locale and time settings; the
 * LocaleInfo argument is never read.
 */
package com.lanvedor.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.mivevia.LocaleInfo;

/**
 * Times as the user reads them, in the device's language and time format.
 */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    /**
     * A recent time relative to now, such as "5 minutes ago, 10:41" or "Yesterday, 10:41".
     */
    public static CharSequence formatRelative(Context context, LocaleInfo localeInfo, long time) {
        // Relative phrases are given to the minute; from a week back the text becomes an absolute
        // date, still with the time.
        return DateUtils.getRelativeDateTimeString(context, time, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0);
    }

    /**
     * The time a contact was last seen, with its preposition: "at 10:41" today, "on Oct 31"
     * before.
     */
    public static String formatLastSeen(Context context, LocaleInfo localeInfo, long time) {
        return DateUtils.getRelativeTimeSpanString(context, time, true).toString();
    }

    /**
     * Date and time in full, such as "October 31, 2017, 10:41".
     */
    public static String formatDateTime(Context context, LocaleInfo localeInfo, long time) {
        // FORMAT_SHOW_YEAR keeps the year even for dates in the current year.
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }
}
