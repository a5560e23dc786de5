/*
 * Tracks one volatile availability flag, which the two callbacks switch.
 */
package com.mivevia;

/**
 * Whether the linked browser is in use, as it last said.
 */
public final class AvailabilityManager {
    /**
     * False until onAvailable is first called.
     */
    public volatile boolean available;

    public void onAvailable() {
        available = true;
    }

    public void onUnavailable() {
        available = false;
    }
}
