/*
 * A message counts only if it has type 0, dataType 0 and non-null data, and LinkFinder.findLinks
 * returns non-null for that data.
 */
package com.mivevia.protocol;

import com.lanvedor.util.LinkFinder;

/**
 * Sorts messages for the statistics: a text message with a link is a URL message.
 */
public final class MessageClassifier {
    private MessageClassifier() {
    }

    public static boolean isUrlMessage(Message2 m) {
        return m.mediaWaType == 0 && m.dataType == 0 && m.getData() != null && LinkFinder.findLinks(m.getData()) != null;
    }
}
