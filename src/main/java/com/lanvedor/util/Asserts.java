/*
 * notNull returns its argument unchanged so it can wrap an expression; what happens on null is
 * Preconditions.checkNotNull's behaviour.
 */
package com.lanvedor.util;

/**
 * The null check under the name some callers use; Preconditions does the checking.
 */
public final class Asserts {
    private Asserts() {
    }

    public static <T> T notNull(T value) {
        return Preconditions.checkNotNull(value);
    }
}
