/*
 * Refreshes each attached ChatRowContainer whose message MessageType.needsRefresh accepts, leaving
 * other rows and non-row children unchanged.
 */
package com.mivevia;

import android.view.View;

import com.mivevia.protocol.MessageType;

/**
 * Runnable that refreshes the visible chat rows whose message needs it.
 *
 */
public final class RefreshRowsTask implements Runnable {
    private final Conversation conversation;

    public RefreshRowsTask(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void run() {
        // Covers only the rows currently attached to the list, not every message.
        for (int i = 0; i < conversation.listView.getChildCount(); i++) {
            View child = conversation.listView.getChildAt(i);
            if (child instanceof ChatRowContainer) {
                ChatRowContainer row = (ChatRowContainer) child;
                if (MessageType.needsRefresh(row.getMessage())) {
                    row.refresh();
                }
            }
        }
    }
}
