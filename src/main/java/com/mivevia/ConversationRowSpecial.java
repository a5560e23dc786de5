/*
 * Builds the chat row for a message with special content, passing context and message unchanged to
 * ChatRowContainer.
 */
package com.mivevia;

import android.content.Context;

import com.mivevia.protocol.Message2;

/**
 * The row of a message with special content.
 */
public final class ConversationRowSpecial extends ChatRowContainer {
    public ConversationRowSpecial(Context context, Message2 message) {
        super(context, message);
    }
}
