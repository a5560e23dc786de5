/*
 * Reads MessageSender's session field on each call, and reports a null session as disconnected.
 */
package com.mivevia;

import com.mivevia.messaging.MessageSender;

/**
 * Whether the app is connected to the chat server: it is while MessageSender holds a session.
 */
public final class ConnectionState {
    private ConnectionState() {
    }

    public static boolean isConnected() {
        return MessageSender.getInstance().session != null;
    }
}
