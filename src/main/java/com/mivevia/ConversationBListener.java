/*
 * Click listener that forwards any click to the conversation's handleButtonClick and ignores which
 * view was clicked.
 */
package com.mivevia;

import android.view.View;

public final class ConversationBListener implements View.OnClickListener {
    private final Conversation conversation;

    public ConversationBListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onClick(View view) {
        this.conversation.handleButtonClick();
    }
}
