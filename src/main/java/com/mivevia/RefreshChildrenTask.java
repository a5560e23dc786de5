/*
 * Passes the given text to update on each ChatRowContainer currently attached to the
 * conversation's list view.
 */
package com.mivevia;

import android.view.View;

/**
 * Runnable that passes a text to every visible chat row container.
 *
 */
public final class RefreshChildrenTask implements Runnable {
    private final Conversation.SearchBar conversation;
    private final String text;

    public RefreshChildrenTask(Conversation.SearchBar conversation, String text) {
        this.conversation = conversation;
        this.text = text;
    }

    @Override
    public final void run() {
        Conversation.SearchBar conversation = this.conversation;
        String text = this.text;
        // Rows scrolled off screen are not children of the list, so they are not updated here;
        // other child types are skipped by the instanceof test.
        for (int i = 0; i < conversation.chat.listView.getChildCount(); i++) {
            View child = conversation.chat.listView.getChildAt(i);
            if (child instanceof ChatRowContainer) {
                ChatRowContainer viewHost = (ChatRowContainer) child;
                viewHost.update(text);
            }
        }
    }
}
