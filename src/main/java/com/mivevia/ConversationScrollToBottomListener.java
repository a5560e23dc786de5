/*
 * Click listener that jumps to the bottom only when the list already shows its last non-footer
 * row, and always updates the scroll button afterwards.
 */
package com.mivevia;

import android.view.View;

public final class ConversationScrollToBottomListener implements View.OnClickListener {
    private final Conversation conversation;

    public ConversationScrollToBottomListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onClick(View view) {
        Conversation conversation = this.conversation;
        // With 20 items and 1 footer, the last real row is at position 18, so a last visible
        // position of 18 or more qualifies.
        if (conversation.listView.getLastVisiblePosition() >= (conversation.listView.getCount() - conversation.listView.getFooterViewsCount()) - 1) {
            conversation.listView.setTranscriptMode(2);
            conversation.scrollToBottom();
        }
        conversation.updateScrollButton();
    }
}
