/*
 * Forwards to LinkUtils.getUrls, so its matching rules and null results apply unchanged.
 */
package com.lanvedor.util;

import java.util.ArrayList;

public final class LinkFinder {
    private LinkFinder() {
    }

    /**
     * The links in the text in order, or null when it has none.
     */
    public static ArrayList<String> findLinks(String text) {
        return LinkUtils.getUrls(text);
    }
}
