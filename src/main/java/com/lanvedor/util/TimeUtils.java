/*
 * Plans refreshes of relative time labels and passes the formatting on to TimeFormatter.
 */
package com.lanvedor.util;

import android.content.Context;

import com.mivevia.LocaleInfo;

public final class TimeUtils {
    private static final long MINUTE = 60000L;
    private static final long HOUR = 3600000L;

    private TimeUtils() {
    }

    /**
     * When the text formatRelativeTime gives for {@code time} next changes: at the next full
     * minute after it within its first hour, then at the next full hour after it.
     */
    public static long getNextUpdateTime(long time) {
        long elapsed = Math.max(System.currentTimeMillis() - time, 0L);
        long step = elapsed < HOUR ? MINUTE : HOUR;
        // Steps count from time, not from the clock's own minutes. With 150000 ms elapsed,
        // 150000/60000=2 gives time plus 3 minutes; with 2.5 h elapsed the result is time plus 3
        // h. A future time counts as 0 elapsed, giving time plus 1 minute.
        return time + (elapsed / step + 1L) * step;
    }

    public static CharSequence formatRelativeTime(Context context, LocaleInfo localeInfo, long time) {
        return TimeFormatter.formatRelative(context, localeInfo, time);
    }

    public static String formatTimestamp(Context context, LocaleInfo localeInfo, long time) {
        return TimeFormatter.formatDateTime(context, localeInfo, time);
    }
}
