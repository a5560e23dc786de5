/*
 * Shows an image row that differs from the base row only in reporting the media tag "i".
 */
package com.mivevia;

import android.content.Context;

import com.mivevia.protocol.Message2;

/**
 * The row of an image, its caption shown.
 */
public final class ConversationRowImage extends ChatRowContainer {
    public ConversationRowImage(Context context, Message2 message) {
        super(context, message);
    }

    @Override
    protected String getMediaTag() {
        return "i";
    }
}
