/*
 * Passes every argument to SearchHighlighter.highlight and returns its result unchanged, so both
 * names give the same coloured text.
 */
package com.lanvedor.util;

import android.content.Context;

import java.util.List;

public final class TextHighlighter {
    private TextHighlighter() {
    }

    /**
     * See SearchHighlighter.highlight.
     */
    public static CharSequence highlight(Context context, CharSequence text, List<String> terms) {
        return SearchHighlighter.highlight(context, text, terms);
    }
}
