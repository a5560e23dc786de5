/*
 * Shows a contact card row and keeps the avatar loader given at construction. The loader is held
 * in a final field that code in this package can read.
 */
package com.mivevia;

import android.content.Context;

import com.mivevia.contact.photos.AvatarLoaderRegistry;
import com.mivevia.protocol.Message2;

/**
 * The row of a shared contact card.
 */
public final class ConversationRowContact extends ChatRowContainer {
    final AvatarLoaderRegistry.AvatarLoader loader;

    public ConversationRowContact(Context context, Message2 message, AvatarLoaderRegistry.AvatarLoader loader) {
        super(context, message);
        this.loader = loader;
    }
}
