package com.mivevia;

import android.view.View;

/**
 * Click listener that runs the search action with false.
 *
 */
public final class HideSearchClickListener implements View.OnClickListener {
    private final Conversation.SearchBar conversation;

    public HideSearchClickListener(Conversation.SearchBar conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onClick(View v) {
        // Same search action as ShowSearchClickListener, but with false instead of true.
        Conversation.search(conversation.chat, false);
    }
}
