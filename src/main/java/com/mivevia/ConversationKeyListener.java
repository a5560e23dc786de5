/*
 * Key listener that returns the result of the conversation's handleKeyEvent, where true consumes
 * the key. The view and key code arguments are ignored.
 */
package com.mivevia;

import android.view.KeyEvent;
import android.view.View;

public final class ConversationKeyListener implements View.OnKeyListener {
    private final Conversation conversation;

    public ConversationKeyListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        return this.conversation.handleKeyEvent(keyEvent);
    }
}
