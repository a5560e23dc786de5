/*
 * Click listener that clears the list's window focus, scrolls the conversation to the bottom and
 * then hides the overlay view.
 */
package com.mivevia;

import android.view.View;

public final class ConversationHideListener implements View.OnClickListener {
    private final Conversation conversation;

    public ConversationHideListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onClick(View view) {
        Conversation conversation = this.conversation;
        // Called directly with false, so the list acts as if its window had lost focus.
        conversation.listView.onWindowFocusChanged(false);
        conversation.scrollToBottom();
        // GONE: the overlay is hidden and takes no layout space.
        conversation.overlayView.setVisibility(View.GONE);
    }
}
