/*
 * Joins two DateUtils.formatDateTime results, a numeric date with year and then a time, with a
 * comma and a space.
 */
package com.lanvedor.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.mivevia.LocaleInfo;

public final class DateFormatUtil {
    private DateFormatUtil() {
    }

    /**
     * Numeric date and time, such as "10/31/17, 10:41", for exported chat lines.
     */
    public static String formatDate(Context context, LocaleInfo localeInfo, long time) {
        // time is epoch milliseconds; both parts follow the device locale and its 12/24-hour
        // setting.
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE)
                + ", " + DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_TIME);
    }
}
