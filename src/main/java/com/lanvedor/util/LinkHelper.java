/*
 * Adds URLSpans for web addresses only; the result is true when at least one link was added.
 */
package com.lanvedor.util;

import android.text.Spannable;
import android.text.util.Linkify;

public final class LinkHelper {
    private LinkHelper() {
    }

    /**
     * Turns the web links in the text into URLSpans.
     */
    public static boolean addLinks(Spannable text) {
        return Linkify.addLinks(text, Linkify.WEB_URLS);
    }
}
