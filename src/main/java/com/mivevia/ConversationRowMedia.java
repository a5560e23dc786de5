package com.mivevia;

import android.content.Context;

import com.mivevia.protocol.Message2;

/**
 * The row of a received media file not downloaded yet.
 */
public final class ConversationRowMedia extends ChatRowContainer {
    public ConversationRowMedia(Context context, Message2 message) {
        super(context, message);
    }
}
