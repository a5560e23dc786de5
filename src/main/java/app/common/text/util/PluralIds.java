/*
 * Tests whether a string contains any of several substrings.
 */
package app.common.text.util;

/**
 * Text checks.
 */
public final class PluralIds {
    private PluralIds() {
    }

    /** Whether text contains any of the pieces. */
    public static boolean containsAny(String text, String[] pieces) {
        // The scan stops at the first match. An empty array gives false, and a null text or piece
        // throws.
        for (String piece : pieces) {
            if (text.contains(piece)) {
                return true;
            }
        }
        return false;
    }
}
