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
}
