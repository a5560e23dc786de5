package com.mivevia.time;

/** The wall clock, in milliseconds since the epoch. */
public class Clock {
    public long currentTime() {
        return System.currentTimeMillis();
    }
}
