/*
 * Shows a location row and only passes its context and message to the base row.
 */
package com.mivevia;

import android.content.Context;

import com.mivevia.protocol.Message2;

/**
 * The row of a shared location.
 */
public final class ConversationRowLocation extends ChatRowContainer {
    public ConversationRowLocation(Context context, Message2 message) {
        super(context, message);
    }
}
