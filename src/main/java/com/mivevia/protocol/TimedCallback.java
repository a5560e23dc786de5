/*
 * Single-method listener whose start time arrives as a boxed Long rather than a primitive.
 */
package com.mivevia.protocol;

/**
 * Hears that a timed step is done; startTime is the SystemClock.elapsedRealtime() it began at.
 */
public interface TimedCallback {
    void onComplete(Long startTime);
}
