/*
 * Shows an audio row that differs from the base row only in reporting the media tag "a".
 */
package com.mivevia;

import android.content.Context;

import com.mivevia.protocol.Message2;

/**
 * The row of an audio file.
 */
public final class ConversationRowAudio extends ChatRowContainer {
    public ConversationRowAudio(Context context, Message2 message) {
        super(context, message);
    }

    @Override
    protected String getMediaTag() {
        return "a";
    }
}
