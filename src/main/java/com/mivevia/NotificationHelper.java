package com.mivevia;

import com.mivevia.protocol.Message2;

/**
 * Which messages count in a chat's unread number: those the user did not send.
 */
public final class NotificationHelper {
    private NotificationHelper() {
    }

    public static boolean countsAsUnread(Message2 message) {
        return !message.key.fromMe;
    }
}
