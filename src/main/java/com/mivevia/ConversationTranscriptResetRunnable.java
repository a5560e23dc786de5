/*
 * Runnable that switches the list to always-scroll transcript mode and dismisses the conversation
 * popup if it is showing.
 */
package com.mivevia;

public final class ConversationTranscriptResetRunnable implements Runnable {
    private final Conversation conversation;

    public ConversationTranscriptResetRunnable(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void run() {
        Conversation conversation = this.conversation;
        conversation.listView.setTranscriptMode(2);
        // The isShowing check means dismiss runs only on an open popup.
        if (conversation.popup.isShowing()) {
            conversation.popup.dismiss(true);
        }
    }
}
