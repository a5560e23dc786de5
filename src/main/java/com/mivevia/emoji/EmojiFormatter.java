/*
 * Leaves text as typed in every format path, since the system font draws emoji, and supplies the
 * code-point helpers the picker needs: inserting at the selection under a length limit, counting
 * code points, and an iterator that works out how many chars an emoji and its follower span. The
 * iterator never moves itself; callers add getCharCount to position.
 */
package com.mivevia.emoji;

import android.content.Context;
import android.graphics.Paint;

/**
 * Text with emoji for a view: the system font draws the emoji, so the text stays as it is.
 */
public final class EmojiFormatter {
    public static CharSequence format(CharSequence text, Context context, Paint paint) {
        return text;
    }

    public static CharSequence format(CharSequence text, Context context) {
        return text;
    }

    public static String format(CharSequence text) {
        return text.toString();
    }

    /** The text as sent and stored: emoji are kept as their characters. */
    public static String toPlainText(String text) {
        return text;
    }

    public static CharSequence render(String text, Context context) {
        // A null text renders as the empty string.
        return text == null ? "" : text;
    }

    /** Puts the emoji at the cursor, replacing the selection, unless the text would pass maxLength code points. */
    public static void insert(android.widget.EditText editText, int[] codePoints, int maxLength) {
        android.text.Editable text = editText.getText();
        // Selection start or end can be -1 with no cursor; clamping makes start 0 and keeps end at
        // least start.
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        // kept counts the code points outside the selection: 10 in the text with 2 selected leaves
        // 8, so inserting 1 under a limit of 10 is allowed.
        int kept = Character.codePointCount(text, 0, text.length()) - Character.codePointCount(text, start, Math.max(start, end));
        // A maxLength of 0 or less means no limit; over the limit nothing is inserted and no error
        // is raised.
        if (maxLength > 0 && kept + codePoints.length > maxLength) {
            return;
        }
        text.replace(start, Math.max(start, end), new String(codePoints, 0, codePoints.length));
    }

    /** Steps through a text one emoji (with the tone or variation selector after it) or one character at a time. */
    public static final class EmojiIterator {
        private final CharSequence text;
        public int position;

        public EmojiIterator(CharSequence text) {
            this.text = text;
        }

        /** The code point at position and the one after it, 0 at the end. */
        int[] codePoints() {
            int first = Character.codePointAt(this.text, this.position);
            int next = this.position + Character.charCount(first);
            // 0 for the follower at the end of text marks that nothing follows.
            return new int[]{first, next < this.text.length() ? Character.codePointAt(this.text, next) : 0};
        }

        /** The chars from start that the emoji of descriptor takes; those of one code point for -1. */
        public int getCharCount(int start, int descriptor) {
            int count = Character.charCount(Character.codePointAt(this.text, start));
            if (descriptor != -1 && start + count < this.text.length()) {
                int next = Character.codePointAt(this.text, start + count);
                // The follower is counted when it is 0xFE0F or the descriptor has a tone; a toned
                // base and tone of two chars each give 4.
                if (next == 0xFE0F || descriptor >>> 24 != 0) {
                    count += Character.charCount(next);
                }
            }
            return count;
        }
    }

    /** The characters of text as a reader counts them: one per code point. */
    public static int countCharacters(String text) {
        // A surrogate pair counts as one character.
        return text.codePointCount(0, text.length());
    }
}
