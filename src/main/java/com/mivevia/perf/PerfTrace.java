/*
 * Records a wall-clock start in begin() and logs the elapsed milliseconds in end(). begin must
 * therefore run first.
 */
package com.mivevia.perf;

import com.lanvedor.util.Log;

/**
 * Times one piece of work and logs its duration with the values set on it.
 */
public final class PerfTrace {
    private final String name;
    private final int[] values = new int[4];
    private long start;

    PerfTrace(String name) {
        this.name = name;
    }

    public void begin() {
        this.start = System.currentTimeMillis();
    }

    public void set(int index, int value) {
        // The index must be 0 to 3, or the array access throws.
        this.values[index] = value;
    }

    public void end() {
        // Only slots 1 and 2 are printed. For example, begin at 1000 ms and end at 1250 ms logs
        // "perf/name 250ms a/b".
        Log.i("perf/" + this.name + " " + (System.currentTimeMillis() - this.start) + "ms " + this.values[1] + "/" + this.values[2]);
    }
}
