/*
 * Builds the chat row for a video message and gives ChatRowContainer the media tag "v" through
 * getMediaTag.
 */
package com.mivevia;

import android.content.Context;

import com.mivevia.protocol.Message2;

/**
 * The row of a video, its caption shown.
 */
public final class ConversationRowVideo extends ChatRowContainer {
    public ConversationRowVideo(Context context, Message2 message) {
        super(context, message);
    }

    /**
     * Overrides the container's tag for this row type.
     */
    @Override
    protected String getMediaTag() {
        return "v";
    }
}
