/*
 * Builds the chat row for a system message, passing context and message unchanged to
 * ChatRowContainer.
 */
package com.mivevia;

import android.content.Context;

import com.mivevia.protocol.Message2;

/**
 * The row of a system message, centred.
 */
public final class ConversationRowSystem extends ChatRowContainer {
    public ConversationRowSystem(Context context, Message2 message) {
        super(context, message);
    }
}
