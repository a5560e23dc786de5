/*
 * Collects stage timestamps in one map under this object's lock: record() sets a time, markStage()
 * sets the current time once, and complete() logs them all. log() writes a single metric.
 */
package com.mivevia;

import android.os.SystemClock;

import com.lanvedor.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * When the stages of opening a chat were reached (elapsed realtime, ms), and the startup
 * durations measured from the Intent that opened it. complete() logs the stages.
 */
public final class ConversationTimings {
    /**
     * A TreeMap, so complete() prints the stages in ascending stage number.
     */
    private final Map<Integer, Long> stages = new TreeMap<>();

    /**
     * Overwrites any time already stored for the stage, unlike markStage.
     */
    public synchronized void record(int stage, long time) {
        this.stages.put(stage, time);
    }

    /** Records the stage now, unless a time is recorded for it already. */
    public synchronized void markStage(int stage) {
        if (!this.stages.containsKey(stage)) {
            this.stages.put(stage, SystemClock.elapsedRealtime());
        }
    }

    public synchronized void complete() {
        Log.i("conversation/timings/stages " + this.stages);
    }

    /**
     * Touches no shared state, so it needs no lock.
     */
    public void log(int metric, long millis) {
        Log.i("conversation/timings/" + metric + " " + millis + "ms");
    }
}
