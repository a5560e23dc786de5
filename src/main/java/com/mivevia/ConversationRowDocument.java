/*
 * Shows a document row that adds nothing to the base row beyond passing on its context and
 * message.
 */
package com.mivevia;

import android.content.Context;

import com.mivevia.protocol.Message2;

/**
 * The row of a document, its name shown.
 */
public final class ConversationRowDocument extends ChatRowContainer {
    public ConversationRowDocument(Context context, Message2 message) {
        super(context, message);
    }
}
