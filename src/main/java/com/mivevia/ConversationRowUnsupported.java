/*
 * Builds the chat row for a message this version cannot show, handing context and message to
 * ChatRowContainer.
 */
package com.mivevia;

import android.content.Context;

import com.mivevia.protocol.Message2;

/**
 * The row of a message this version cannot show.
 */
public final class ConversationRowUnsupported extends ChatRowContainer {
    public ConversationRowUnsupported(Context context, Message2 message) {
        super(context, message);
    }
}
