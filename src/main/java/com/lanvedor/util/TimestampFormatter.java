/*
 * Formats epoch milliseconds for log lines, with the date, milliseconds and zone offset.
 */
package com.lanvedor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times for log lines.
 */
public final class TimestampFormatter {
    private TimestampFormatter() {
    }

    public static String format(long time) {
        // A new formatter per call, because SimpleDateFormat keeps mutable state; Locale.US keeps
        // the digits and fields the same on every device.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.US).format(new Date(time));
    }
}
