/*
 * The same check as NullCheck.checkNotNull, reached under a second class name.
 */
package com.lanvedor.util;

public final class NullChecks {
    private NullChecks() {
    }

    public static <T> T checkNotNull(T value) {
        return NullCheck.checkNotNull(value);
    }
}
