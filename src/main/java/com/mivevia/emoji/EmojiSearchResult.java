/*
 * Wraps the code points of one search hit.
 */
package com.mivevia.emoji;

/**
 * One emoji found by the emoji search; callers read it as codePoints or as emoji.
 */
public final class EmojiSearchResult {
    public final int[] codePoints;
    public final int[] emoji;

    public EmojiSearchResult(int[] codePoints) {
        this.codePoints = codePoints;
        // Both fields hold the same array, so a change made through one shows in the other.
        this.emoji = codePoints;
    }
}
