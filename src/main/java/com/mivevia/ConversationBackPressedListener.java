/*
 * Click listener that runs the conversation's onBackPressed on any click, the same handling the
 * back key triggers.
 */
package com.mivevia;

import android.view.View;

public final class ConversationBackPressedListener implements View.OnClickListener {
    private final Conversation conversation;

    public ConversationBackPressedListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onClick(View view) {
        this.conversation.onBackPressed();
    }
}
