package com.mivevia;

import android.content.Context;

import com.mivevia.protocol.Message2;

/**
 * The row of a call in the chat.
 */
public final class ConversationRowCall extends ChatRowContainer {
    public ConversationRowCall(Context context, Message2 message) {
        super(context, message);
    }
}
