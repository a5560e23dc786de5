/*
 * Keeps process-wide named metrics as static Metric objects that any thread can update, because
 * each one holds its count and running total in atomic longs. Timed work takes now() before and
 * after an operation and passes the difference to record(), which bumps the count and adds to the
 * total. Plain events use increment(). Failures use report() or log(), which also write the
 * metric's name to the Android warning log under the tag "maps".
 */
package com.facebook.maps.overlay.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.atomic.AtomicLong;

/** Counters and timers of the map engine; failures are also written to the log. */
public final class Logger {
    public static final Metric decodeFailures = new Metric("decode_failures");
    public static final Metric readErrors = new Metric("read_errors");
    public static final Metric downloadErrors = new Metric("download_errors");
    public static final Metric downloadedBytes = new Metric("downloaded_bytes");
    public static final Metric downloadTime = new Metric("download_time");
    public static final Metric hitTestTime = new Metric("hit_test_time");
    public static final Metric infoWindowDrawTime = new Metric("info_window_draw_time");
    public static final Metric drawTime = new Metric("draw_time");
    public static final Metric pruneTimer = new Metric("prune_time");
    public static final Metric missingPermission = new Metric("missing_location_permission");
    public static final Metric openFailed = new Metric("disk_cache_open_failed");
    public static final Metric readFailed = new Metric("disk_cache_read_failed");
    public static final Metric nullKey = new Metric("disk_cache_null_key");
    public static final Metric writeFailed = new Metric("disk_cache_write_failed");

    private Logger() {
    }

    /**
     * Milliseconds since boot, not counting deep sleep, so wall-clock changes never shift it and
     * the difference of two calls is fit for record().
     */
    public static long now() {
        return SystemClock.uptimeMillis();
    }

    public static final class Metric {
        private final String name;
        public final AtomicLong count = new AtomicLong();
        public final AtomicLong total = new AtomicLong();

        Metric(String name) {
            this.name = name;
        }

        public void increment() {
            count.incrementAndGet();
        }

        /**
         * When every update of a metric goes through here, total / count is the mean: record(40)
         * then record(60) leaves count 2 and total 100. increment() and report() raise count
         * alone.
         */
        public void record(long value) {
            count.incrementAndGet();
            total.addAndGet(value);
        }

        public void report() {
            increment();
            Log.w("maps", name);
        }

        /**
         * Same effect as report(): one more count and one log line.
         */
        public void log() {
            report();
        }
    }
}
