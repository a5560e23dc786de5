/*
 * Builds the chat row for a voice note, handing context and message to ChatRowContainer, keeping
 * an avatar loader, and reporting the media tag "a".
 */
package com.mivevia;

import android.content.Context;

import com.mivevia.contact.photos.AvatarLoaderRegistry;
import com.mivevia.protocol.Message2;

/**
 * The row of a voice note, with the sender's photo.
 */
public final class ConversationRowVoice extends ChatRowContainer {
    /**
     * Kept as passed in; nothing in this class reads it.
     */
    final AvatarLoaderRegistry.AvatarLoader loader;

    public ConversationRowVoice(Context context, Message2 message, AvatarLoaderRegistry.AvatarLoader loader) {
        super(context, message);
        this.loader = loader;
    }

    /**
     * Overrides the container's media tag for voice rows.
     */
    @Override
    protected String getMediaTag() {
        return "a";
    }
}
