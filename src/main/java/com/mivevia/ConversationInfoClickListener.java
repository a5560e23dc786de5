package com.mivevia;

import android.view.View;

import com.mivevia.protocol.Message2;

public final class ConversationInfoClickListener implements View.OnClickListener {
    private final Conversation conversation;
    private final String text;
    private final Message2 message;

    public ConversationInfoClickListener(Conversation conversation, Message2 message2, String text) {
        this.conversation = conversation;
        this.message = message2;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {
        Conversation conversation = this.conversation;
        Message2 fMessage = this.message;
        String str = this.text;
        // The message and text are fixed at construction. The row id is read at click time.
        conversation.launch(Conversation.messageLinks.build(conversation, fMessage.rowId, str));
    }
}
