/*
 * Holds constant emoji lists; the private constructor allows no instances.
 */
package com.mivevia.emoji;

/**
 * Emoji sets with a rule of their own.
 */
public final class EmojiSets {
    /** Check marks: a name may not look like a verified account's. */
    public static final String[] forbiddenInNames = {"\u2705", "\u2714", "\u2611"};

    private EmojiSets() {
    }
}
