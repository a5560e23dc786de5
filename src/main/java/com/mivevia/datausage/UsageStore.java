/*
 * Wraps the app's preferences with two kinds of records: a sync point per category holding raw
 * received and sent counter values, and running totals per category and network that the
 * three-argument write adds to. Totals read as zero until first written. Key names come from
 * AppPreferences.usageKey and counterKey, so both write and read must use the same category and
 * network strings.
 */
package com.mivevia.datausage;

import com.mivevia.core.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The data usage kept in the app's preferences: per category the last sync point (the counters'
 * values then), and per category and network ("mobile", "all") the usage counted since the day
 * began.
 */
public final class UsageStore {
    public final AppPreferences prefs;

    public UsageStore(AppPreferences prefs) {
        this.prefs = prefs;
    }

    /** The day a sync belongs to, e.g. "2026-12-15". */
    public static String todayKey() {
        // Locale.US keeps the digits and the format the same on every device locale; the day
        // follows the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Stores the category's sync point. */
    public void write(TrafficCounts counts, String category) {
        // Overwrites the category's sync point with the values as given, replacing any earlier
        // one.
        this.prefs.edit()
                .putLong(AppPreferences.usageKey("data_usage_received", category), counts.received)
                .putLong(AppPreferences.usageKey("data_usage_sent", category), counts.sent)
                .apply();
    }

    /** Adds usage to the category's counter on the network. */
    public void write(TrafficCounts usage, String category, String network) {
        // Read, then add: with 500 received already counted and 120 in usage, the stored value
        // becomes 620. apply() updates the in-memory values at once and writes them to disk in the
        // background.
        TrafficCounts counted = read(category, network);
        this.prefs.edit()
                .putLong(AppPreferences.counterKey("received", category, network), counted.received + usage.received)
                .putLong(AppPreferences.counterKey("sent", category, network), counted.sent + usage.sent)
                .apply();
    }

    public TrafficCounts read(String category, String network) {
        // A key not yet written reads as 0.
        return new TrafficCounts(
                this.prefs.sharedPreferences.getLong(AppPreferences.counterKey("received", category, network), 0L),
                this.prefs.sharedPreferences.getLong(AppPreferences.counterKey("sent", category, network), 0L));
    }
}
