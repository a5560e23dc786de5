package com.mivevia;

import android.view.View;

/**
 * Click listener that runs the search action with true.
 *
 */
public final class ShowSearchClickListener implements View.OnClickListener {
    private final Conversation.SearchBar conversation;

    public ShowSearchClickListener(Conversation.SearchBar conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onClick(View v) {
        // Triggers the same search action as pressing search or Enter in the editor.
        Conversation.search(conversation.chat, true);
    }
}
