/*
 * Shows a profile photo change row and only passes its context and message to the base row.
 */
package com.mivevia;

import android.content.Context;

import com.mivevia.protocol.Message2;

/**
 * The row of a change of the own profile photo.
 */
public final class ConversationRowProfilePhoto extends ChatRowContainer {
    public ConversationRowProfilePhoto(Context context, Message2 message) {
        super(context, message);
    }
}
