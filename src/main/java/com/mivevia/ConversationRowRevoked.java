/*
 * Builds the chat row for a deleted message, passing the context and message straight to
 * ChatRowContainer.
 */
package com.mivevia;

import android.content.Context;

import com.mivevia.protocol.Message2;

/**
 * The row of a deleted message.
 */
public final class ConversationRowRevoked extends ChatRowContainer {
    public ConversationRowRevoked(Context context, Message2 message) {
        super(context, message);
    }
}
