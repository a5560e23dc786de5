/*
 * Passes each EmojiSpan in the whole text the paint's text size, truncated to whole pixels,
 * together with its integer font metrics.
 */
package com.mivevia.emoji;

import android.text.Spanned;
import android.text.TextPaint;

/**
 * Sizes the emoji spans of a text to a paint, so that a layout made with the paint measures them
 * as they will be drawn.
 */
public final class EmojiSpanner {
    private EmojiSpanner() {
    }

    public static void updateSpans(CharSequence text, TextPaint paint) {
        // Text without spans has nothing to resize and is left as it is.
        if (text instanceof Spanned) {
            for (EmojiSpan span : ((Spanned) text).getSpans(0, text.length(), EmojiSpan.class)) {
                span.resize((int) paint.getTextSize(), paint.getFontMetricsInt());
            }
        }
    }
}
