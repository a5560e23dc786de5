/*
 * Carries one flag, true when the connection came up and false when it went down.
 */
package com.mivevia.events;

/**
 * The chat-server connection came up or went down, posted on the event bus.
 */
public final class MessageHandlerConnectivityEvent {
    public final boolean connected;

    public MessageHandlerConnectivityEvent(boolean connected) {
        this.connected = connected;
    }
}
