/*
 * Click listener that builds an intent from the current contact's jid with the "chat" kind and
 * launches it from the conversation.
 */
package com.mivevia;

import android.view.View;

public final class ConversationChatLinkListener implements View.OnClickListener {
    private final Conversation conversation;

    public ConversationChatLinkListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onClick(View view) {
        Conversation conversation = this.conversation;
        conversation.launch(ChatIntents.create(conversation.contact.jid, "chat"));
    }
}
