/*
 * Pair of two strings with package-private fields and no equals or hashCode override.
 */
package com.mivevia.messaging;

public final class StringPair {
    String first;
    String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
