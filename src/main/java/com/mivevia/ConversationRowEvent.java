/*
 * Shows a chat event row and only passes its context and message to the base row.
 */
package com.mivevia;

import android.content.Context;

import com.mivevia.protocol.Message2;

/**
 * The row of an event of the chat.
 */
public final class ConversationRowEvent extends ChatRowContainer {
    public ConversationRowEvent(Context context, Message2 message) {
        super(context, message);
    }
}
