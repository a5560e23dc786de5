/*
 * Holds a view host, jid and activity so Conversation.access$7900 can be called with them later,
 * whenever this Runnable is run.
 */
package com.mivevia;

import android.app.Activity;

import com.mivevia.core.ResultListener;

/**
 * Runnable that runs the conversation action for the stored host, jid and activity.
 *
 */
public final class ConversationActionTask implements Runnable {
    private final ViewHost owner;
    private final String jid;
    private final ResultListener listener;
    private final Activity activity;

    public ConversationActionTask(ViewHost owner, String jid, ResultListener listener, Activity activity) {
        this.owner = owner;
        this.jid = jid;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Conversation.access$7900(owner, jid, activity);
    }
}
