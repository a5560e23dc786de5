package com.mivevia;

import android.content.Context;

import com.mivevia.protocol.Message2;

/**
 * The row of an album of images.
 */
public final class ConversationRowAlbum extends ChatRowContainer {
    public ConversationRowAlbum(Context context, Message2 message) {
        super(context, message);
    }
}
