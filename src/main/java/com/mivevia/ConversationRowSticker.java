/*
 * Builds the chat row for a sticker message, handing context and message to ChatRowContainer and
 * keeping the sticker image loader it was given.
 */
package com.mivevia;

import android.content.Context;

import com.mivevia.protocol.Message2;

/**
 * The row of a sticker.
 */
public final class ConversationRowSticker extends ChatRowContainer {
    /**
     * Kept as passed in; this class never reads it.
     */
    final com.mivevia.stickers.StickerImageFileLoader loader;

    public ConversationRowSticker(Context context, Message2 message, com.mivevia.stickers.StickerImageFileLoader loader) {
        super(context, message);
        this.loader = loader;
    }
}
