/*
 * Builds the chat row for a payment message, passing context and message unchanged to
 * ChatRowContainer.
 */
package com.mivevia;

import android.content.Context;

import com.mivevia.protocol.Message2;

/**
 * The row of a payment.
 */
public final class ConversationRowTransaction extends ChatRowContainer {
    public ConversationRowTransaction(Context context, Message2 message) {
        super(context, message);
    }
}
