/*
 * Redraws the conversation's title bar through Conversation.updateTitleBar for the chat reached
 * from the TitleBar object.
 */
package com.mivevia;

/**
 * Task that refreshes the conversation title bar.
 *
 */
public final class UpdateTitleTask implements Runnable {
    private final Conversation.TitleBar conversation;

    public UpdateTitleTask(Conversation.TitleBar conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void run() {
        Conversation.updateTitleBar(conversation.chat);
    }
}
