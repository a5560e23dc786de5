package com.mivevia;

/**
 * Task that refreshes the conversation title bar.
 *
 */
public final class UpdateTitleTask implements Runnable {
    private final Conversation$37 conversation;

    public UpdateTitleTask(Conversation$37 conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void run() {
        // Refreshes the title bar when posted; this task holds no data of its own.
        Conversation.updateTitleBar(conversation.this$0);
    }
}
