/*
 * Shows a row of several contact cards and keeps the avatar loader given at construction. The
 * loader is held in a final field that code in this package can read.
 */
package com.mivevia;

import android.content.Context;

import com.mivevia.contact.photos.AvatarLoaderRegistry;
import com.mivevia.protocol.Message2;

/**
 * The row of several shared contact cards.
 */
public final class ConversationRowContactArray extends ChatRowContainer {
    final AvatarLoaderRegistry.AvatarLoader loader;

    public ConversationRowContactArray(Context context, Message2 message, AvatarLoaderRegistry.AvatarLoader loader) {
        super(context, message);
        this.loader = loader;
    }
}
