/*
 * Completes the conversation's startup timing by marking stage 8 and closing the timings, then on
 * a first creation logs the time elapsed since the intent's start_t.
 */
package com.mivevia;

import android.os.SystemClock;

/**
 * Runnable for initializing the conversation view.
 *
 */
public final class ConversationStartupTask implements Runnable {
    private final Conversation conversation;

    public ConversationStartupTask(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void run() {
        conversation.timings.markStage(8);
        conversation.timings.complete();
        // Removing the extra after logging keeps a later run from logging again; start_t must come
        // from uptimeMillis for the difference to mean anything.
        if (!conversation.isRecreated && conversation.getIntent().hasExtra("start_t")) {
            conversation.timings.log(3, SystemClock.uptimeMillis() - conversation.getIntent().getLongExtra("start_t", 0));
            conversation.getIntent().removeExtra("start_t");
        }
    }
}
