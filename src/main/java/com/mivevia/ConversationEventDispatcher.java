/*
 * Holds one shared dispatcher, created once when the class loads.
 */
package com.mivevia;

/**
 * Hands the open chat screens the store's events.
 */
public final class ConversationEventDispatcher {
    public static final ConversationEventDispatcher INSTANCE = new ConversationEventDispatcher();
}
