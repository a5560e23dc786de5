/*
 * Scans the text with one pattern per call and adds a URLSpan over each match that doesn't already
 * hold one.
 */
package textlinks.core.span.util;

import android.text.Spannable;
import android.text.style.URLSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Marks the app's own links in a text: each address that starts with the link base (the setting
 * "link_base") becomes a link, up to the next white space.
 */
public final class PluralIds {
    private PluralIds() {
    }

    public static void linkify(Spannable text, String linkBase) {
        if (linkBase == null || linkBase.isEmpty()) {
            return;
        }
        // quote makes the base literal: with the base go. the text see go.ab12 now gets a span
        // over go.ab12, while gozab12 doesn't match.
        Matcher matcher = Pattern.compile(Pattern.quote(linkBase) + "\\S*").matcher(text);
        while (matcher.find()) {
            if (text.getSpans(matcher.start(), matcher.end(), URLSpan.class).length == 0) {
                text.setSpan(new URLSpan(matcher.group()), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
