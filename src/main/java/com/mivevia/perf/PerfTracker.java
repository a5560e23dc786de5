/*
 * Creates a PerfTrace by name without starting it, so callers must call begin() themselves.
 */
package com.mivevia.perf;

/**
 * Makes the traces of timed work.
 */
public final class PerfTracker {
    private PerfTracker() {
    }

    public static PerfTrace start(String name) {
        return new PerfTrace(name);
    }
}
