/*
 * Holds one shared Network object for the whole process. Its field is volatile, so a value written
 * on one thread is seen by readers on any other.
 */
package com.lanvedor.fieldstats;

/**
 * State that the app's events share, kept up to date as it changes.
 */
public final class FieldStatsEvents {
    public static final Network network = new Network();

    private FieldStatsEvents() {
    }

    /**
     * The current network.
     */
    public static final class Network {
        public volatile boolean isRoaming;
    }
}
