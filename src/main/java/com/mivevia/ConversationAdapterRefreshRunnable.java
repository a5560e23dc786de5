/*
 * Runnable that makes the conversation list follow its newest row and then tells the adapter that
 * its data changed.
 */
package com.mivevia;

public final class ConversationAdapterRefreshRunnable implements Runnable {
    private final Conversation conversation;

    public ConversationAdapterRefreshRunnable(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void run() {
        Conversation conversation = this.conversation;
        // Mode 2 is always-scroll. Setting it before the notify lets the refresh carry the list to
        // the bottom.
        conversation.listView.setTranscriptMode(2);
        conversation.adapter.notifyDataSetChanged();
    }
}
