/*
 * Blocks the calling thread for a jittered delay that doubles with each call; the shared Timer
 * counts the calls and must be started again to bring the delay back to its first step.
 */
package com.mivevia.retry;

import android.os.SystemClock;

import java.util.Random;

/**
 * The wait between domain-fronting providers after a server error. Each round of providers starts
 * the timer; each backoff in the round waits a random time around a delay that doubles from 1 s,
 * up to 32 s.
 */
public final class FrontingBackoff {
    public final Timer timer = new Timer();
    private final Random random = new Random();

    public void backoff() {
        // A count of 0 gives 1000 ms, 2 gives 4000 ms, and 5 or more stays at 32000 ms; the count
        // rises after it is read.
        long delay = 1000L << Math.min(this.timer.backoffs++, 5);
        try {
            // Sleeps between half and one and a half times the delay, for example 2000 to 6000 ms
            // for 4000.
            Thread.sleep(delay / 2 + (long) (this.random.nextDouble() * delay));
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it; the backoff just ends
            // early.
            Thread.currentThread().interrupt();
        }
    }

    public static final class Timer {
        public long startTime;
        int backoffs;

        public void start() {
            this.startTime = SystemClock.elapsedRealtime();
            this.backoffs = 0;
        }
    }
}
