/*
 * Runs the conversation search when the keyboard's search action fires or Enter is pressed.
 */
package com.mivevia;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Listener for the search edittext view when an action occurs.
 *
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    private final Conversation.SearchBar conversation;

    public EditorActionListener(Conversation.SearchBar conversation) {
        this.conversation = conversation;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // event can be null for IME actions, so it is checked first; only key-down counts, so one
        // Enter press does not search twice.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            Conversation.search(conversation.chat, true);
            return true;
        }
        return false;
    }
}
