/*
 * Returns its argument unchanged, so it can wrap an expression, or throws a NullPointerException
 * with no message on null.
 */
package com.lanvedor.util;

public final class NullCheck {
    private NullCheck() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
