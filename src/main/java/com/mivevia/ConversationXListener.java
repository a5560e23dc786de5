/*
 * Click listener that forwards any click to the conversation's handleCloseButtonClick and ignores
 * the view.
 */
package com.mivevia;

import android.view.View;

public final class ConversationXListener implements View.OnClickListener {
    private final Conversation conversation;

    public ConversationXListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onClick(View view) {
        this.conversation.handleCloseButtonClick();
    }
}
