/*
 * Builds the chat row for a text message, passing context and message unchanged to
 * ChatRowContainer.
 */
package com.mivevia;

import android.content.Context;

import com.mivevia.protocol.Message2;

/**
 * The row of a text message.
 */
public final class ConversationRowText extends ChatRowContainer {
    public ConversationRowText(Context context, Message2 message) {
        super(context, message);
    }
}
