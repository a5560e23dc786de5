/*
 * Runnable that waits 300 ms, asks the conversation's block helper to block its contact with the
 * "block_dialog" tag, and then ends the block flow.
 */
package com.mivevia;

import android.os.SystemClock;

public final class ConversationBlockDialogRunnable implements Runnable {
    private final Conversation conversation;

    public ConversationBlockDialogRunnable(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void run() {
        Conversation conversation = this.conversation;
        // This blocks whichever thread runs the runnable. It is not a posted delay.
        SystemClock.sleep(300);
        conversation.blockHelper.block(conversation, conversation.contact, conversation.isGroup, "block_dialog");
        conversation.finishBlockFlow();
    }
}
