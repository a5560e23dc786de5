/*
 * Compares calendar days by turning each instant into a local day number and subtracting.
 */
package com.lanvedor.util;

import java.util.Calendar;

public final class DateUtils {
    private DateUtils() {
    }

    /**
     * Calendar days, in the default time zone, from the day of {@code time} to the day of
     * {@code now}: 0 on the same day, 1 when time was yesterday, negative for a later day.
     */
    public static int daysBetween(long now, long time) {
        return (int) (dayNumber(now) - dayNumber(time));
    }

    private static long dayNumber(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Zone and daylight offsets at that instant, so days start at local midnight.
        long offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        // floorDiv keeps times before 1970 on the right day; e.g. offset 3600000 and time 82800000
        // give day 1.
        return Math.floorDiv(time + offset, 86400000L);
    }
}
