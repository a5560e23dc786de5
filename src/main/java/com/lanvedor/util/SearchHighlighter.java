/*
 * Walks the text once. At each word start it tries the terms in list order, ignoring case, and
 * colours the first that matches. The theme's colorAccent is looked up once per call.
 */
package com.lanvedor.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;

import java.util.List;

/**
 * Marks the words of a text that start with a search term, in the theme's accent colour.
 */
public final class SearchHighlighter {
    private SearchHighlighter() {
    }

    /**
     * With no terms the text comes back as it is; otherwise a SpannableStringBuilder (the text
     * itself when it is one) with the matches coloured.
     */
    public static CharSequence highlight(Context context, CharSequence text, List<String> terms) {
        if (text == null || terms == null || terms.isEmpty()) {
            return text;
        }
        // A SpannableStringBuilder argument is changed in place, so its caller sees the new spans
        // too.
        SpannableStringBuilder builder = text instanceof SpannableStringBuilder ? (SpannableStringBuilder) text : new SpannableStringBuilder(text);
        TypedValue accent = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        // Positions in plain line up with the builder's, since both hold the same characters.
        String plain = text.toString();
        int length = plain.length();
        for (int start = 0; start < length; start++) {
            // A word starts at a letter or digit that comes first or follows a character that is
            // neither: in "re-run" the words start at 0 and 3.
            if (!Character.isLetterOrDigit(plain.charAt(start)) || (start > 0 && Character.isLetterOrDigit(plain.charAt(start - 1)))) {
                continue;
            }
            for (String term : terms) {
                // Only word prefixes match: the term "wor" colours 0 to 3 of "world" but nothing
                // in "sword".
                if (plain.regionMatches(true, start, term, 0, term.length())) {
                    builder.setSpan(new ForegroundColorSpan(accent.data), start, start + term.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
        }
        return builder;
    }
}
