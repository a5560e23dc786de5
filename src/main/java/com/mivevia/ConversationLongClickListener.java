/*
 * Long-click listener that returns the result of the conversation's handleLongClick. Returning
 * true consumes the long press, so no click follows it.
 */
package com.mivevia;

import android.view.View;

public final class ConversationLongClickListener implements View.OnLongClickListener {
    private final Conversation conversation;

    public ConversationLongClickListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final boolean onLongClick(View view) {
        return this.conversation.handleLongClick();
    }
}
