/*
 * Click listener that forwards any click to the conversation's handleMenuButtonClick and ignores
 * the view.
 */
package com.mivevia;

import android.view.View;

public final class ConversationZListener implements View.OnClickListener {
    private final Conversation conversation;

    public ConversationZListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onClick(View view) {
        this.conversation.handleMenuButtonClick();
    }
}
