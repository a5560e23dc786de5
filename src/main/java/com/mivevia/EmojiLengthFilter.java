/*
 * Counts the code points in the field, leaving out the span being replaced, and lets in as much of
 * the new text as still fits.
 */
package com.mivevia;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Caps the text at maxLength code points, so an emoji counts once; input that would pass the cap
 * is cut at a code-point boundary.
 */
final class EmojiLengthFilter implements InputFilter {
    private final int maxLength;

    EmojiLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int kept = Character.codePointCount(dest, 0, dest.length()) - Character.codePointCount(dest, dstart, dend);
        int room = this.maxLength - kept;
        int incoming = Character.codePointCount(source, start, end);
        if (incoming <= room) {
            return null;
        }
        if (room <= 0) {
            return "";
        }
        // With maxLength 5, "abc" kept and three emojis typed (six chars), room is 2, so the cut
        // ends two code points, four chars, past start.
        return source.subSequence(start, Character.offsetByCodePoints(source, start, room));
    }
}
