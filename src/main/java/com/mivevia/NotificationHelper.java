package com.mivevia;

import com.mivevia.protocol.Message2;

/**
 * The notification helper that screens take from BaseActivity; it also says which messages count in a
 * chat's unread number: those the user did not send.
 */
public final class NotificationHelper {
    private static final NotificationHelper instance = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return instance;
    }

    private NotificationHelper() {
    }

    public static boolean countsAsUnread(Message2 message) {
        return !message.key.fromMe;
    }
}
