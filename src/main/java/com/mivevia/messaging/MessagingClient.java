/*
 * Holds one process-wide MessagingServiceConnection, created eagerly with the class and reached
 * through getInstance; it starts unconnected and with no messenger.
 */
package com.mivevia.messaging;

/** The app's side of the messaging service: its connection. No service in the build binds it yet. */
public final class MessagingClient {
    private static final MessagingClient instance = new MessagingClient();
    public final MessagingServiceConnection connection = new MessagingServiceConnection();

    public static MessagingClient getInstance() {
        return instance;
    }
}
