/*
 * A singleton that reads the device time and converts server timestamps using the stored
 * serverOffset; get, currentTime and currentTimeMillis are all aliases of getInstance and now.
 */
package com.mivevia.core;

/**
 * The device clock, and the conversion of the server's timestamps to it.
 */
public final class Clock {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile Clock instance;
    /**
     * The server's clock minus the device's, in ms. The connection sets it when it learns the
     * server time; 0 until then.
     */
    public volatile long serverOffset;

    private Clock() {
    }

    public static Clock getInstance() {
        if (instance == null) {
            synchronized (Clock.class) {
                if (instance == null) {
                    instance = new Clock();
                }
            }
        }
        return instance;
    }

    public static Clock get() {
        return getInstance();
    }

    public long now() {
        return System.currentTimeMillis();
    }

    public long currentTime() {
        return now();
    }

    public long currentTimeMillis() {
        return now();
    }

    /**
     * A time read on the server's clock, as the device's clock shows it.
     */
    public long toLocalTime(long serverTime) {
        // Example: serverOffset 2000 (the server runs 2 s ahead) and serverTime 10000 give 8000;
        // with offset 0 the time passes through unchanged.
        return serverTime - this.serverOffset;
    }

    /**
     * Same result as toLocalTime.
     */
    public long correctedTime(long serverTime) {
        return toLocalTime(serverTime);
    }
}
