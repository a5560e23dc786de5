/*
 * Holds one label and start time. start resets both, so one instance can time several pieces of
 * work in turn, and each stop measures from the latest start.
 */
package com.lanvedor.util;

import android.os.SystemClock;

/**
 * Times a piece of work: stop() logs the label with the elapsed milliseconds and returns them.
 */
public final class Stopwatch {
    private String label;
    private long startTime;

    public Stopwatch() {
    }

    public Stopwatch(String label) {
        start(label);
    }

    public void start(String label) {
        this.label = label;
        this.startTime = SystemClock.elapsedRealtime();
    }

    public long stop() {
        long elapsed = SystemClock.elapsedRealtime() - this.startTime;
        Log.i(this.label + " time:" + elapsed);
        return elapsed;
    }
}
