/*
 * Shared, stateless comparator that orders Message2 objects by ascending timestamp, returning -1,
 * 0 or 1; equal timestamps give 0, and an argument that is not a Message2 throws
 * ClassCastException.
 */
package com.mivevia.data;

import com.mivevia.protocol.Message2;

import java.util.Comparator;

public final class ByTimestampComparator implements Comparator {
    public static final ByTimestampComparator INSTANCE = new ByTimestampComparator();

    private ByTimestampComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        Message2 message = (Message2) first;
        Message2 otherMessage = (Message2) second;
        if (message.timestamp < otherMessage.timestamp) {
            return -1;
        }
        return message.timestamp == otherMessage.timestamp ? 0 : 1;
    }
}
