/*
 * A single, eagerly made instance returns System.currentTimeMillis through currentTime.
 */
package com.mivevia.time;

/** The wall clock, in milliseconds since the epoch. */
public class Clock {
    private static final Clock instance = new Clock();

    public static Clock getInstance() {
        return instance;
    }

    public long currentTime() {
        return System.currentTimeMillis();
    }
}
