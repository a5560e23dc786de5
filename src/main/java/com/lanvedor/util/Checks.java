/*
 * Static wrappers that each forward to one Preconditions method and return its result unchanged,
 * so rules for null, emptiness and thread come from Preconditions.
 */
package com.lanvedor.util;

/**
 * Null and thread checks under the name some callers use; Preconditions does the checking.
 */
public final class Checks {
    private Checks() {
    }

    public static <T> T notNull(T value) {
        return Preconditions.checkNotNull(value);
    }

    /**
     * Same as notNull.
     */
    public static <T> T ensureNotNull(T value) {
        return Preconditions.checkNotNull(value);
    }

    /**
     * Like Preconditions.checkNotEmpty, this rejects only null.
     */
    public static <T> T checkNotEmpty(T value) {
        return Preconditions.checkNotEmpty(value);
    }

    /**
     * Forwards to Preconditions.checkNotMainThread.
     */
    public static void assertNotMainThread() {
        Preconditions.checkNotMainThread();
    }
}
