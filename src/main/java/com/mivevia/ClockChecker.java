/*
 * Lazily creates one instance bound to ExpiryChecker's instance, and answers isClockWrong by
 * delegating to its checkBuildAge.
 */
package com.mivevia;

/**
 * The clock-wrong check beside the expiry check: the device clock is wrong when it reads a date
 * before this build was made, or more than a year past the build's expiry
 * (ExpiryChecker.checkBuildAge). The answer stays until ExpiryReceiver sees the clock change.
 */
public final class ClockChecker {
    private static volatile ClockChecker instance;
    private final ExpiryChecker expiryChecker;

    private ClockChecker(ExpiryChecker expiryChecker) {
        this.expiryChecker = expiryChecker;
    }

    /**
     * Double-checked locking. The volatile field lets the unlocked first read see a fully built
     * instance, and the second check inside the lock keeps two threads from each creating one.
     */
    public static ClockChecker getInstance() {
        if (instance == null) {
            synchronized (ClockChecker.class) {
                if (instance == null) {
                    instance = new ClockChecker(ExpiryChecker.getInstance());
                }
            }
        }
        return instance;
    }

    public boolean isClockWrong() {
        return this.expiryChecker.checkBuildAge();
    }
}
