/*
 * A stateless singleton: isMonitored is true exactly for the jids that PluralIds.isBroadcastJid
 * accepts.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

/**
 * Tells the chats whose messages the message observer follows: the broadcasts.
 */
public final class BroadcastChecker {
    private static final BroadcastChecker instance = new BroadcastChecker();

    public static BroadcastChecker getInstance() {
        return instance;
    }

    public boolean isMonitored(String jid) {
        // Keeps no state; the answer depends only on the form of the jid.
        return PluralIds.isBroadcastJid(jid);
    }
}
