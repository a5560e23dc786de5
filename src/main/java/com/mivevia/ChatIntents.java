/*
 * Builds chat-opening intents through Conversation.intentForJid, using the application context.
 */
package com.mivevia;

import android.content.Intent;

import com.mivevia.core.AppContext;

/**
 * The Intents that open a chat from a link: the chat of the jid, and where the link came from.
 */
public final class ChatIntents {
    private ChatIntents() {
    }

    public static Intent create(String jid, String origin) {
        // Uses the application context, so callers need no activity to build the intent; origin is
        // added as an extra.
        return Conversation.intentForJid(AppContext.instance.context, jid).putExtra("origin", origin);
    }
}
