/*
 * Parses an HTML string and swaps the links pointing at a given target for a caller-supplied click
 * span, falling back to making the whole text clickable.
 */
package com.mivevia.registration;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;

/**
 * Turns the link of a text into an action.
 */
public final class LinkUtils {
    private LinkUtils() {
    }

    /**
     * The parts of the (HTML) text that link to tag become span; with no such link the whole text
     * does.
     */
    public static CharSequence makeClickable(String text, String tag, ClickableSpan span) {
        SpannableStringBuilder result = new SpannableStringBuilder(android.text.Html.fromHtml(text));
        boolean found = false;
        for (URLSpan link : result.getSpans(0, result.length(), URLSpan.class)) {
            if (tag.equals(link.getURL())) {
                result.setSpan(span, result.getSpanStart(link), result.getSpanEnd(link), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The URLSpan is dropped so that a tap on this range runs only the given span and
                // does not also open the link target.
                result.removeSpan(link);
                found = true;
            }
        }
        if (!found) {
            result.setSpan(span, 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }
}
