/*
 * Only the chat is kept; the adapter argument is not stored. The clicked view's context must be a
 * ContactSelectionActivity, which toggles the chat out of the selection.
 */
package com.mivevia;

import android.view.View;

import com.mivevia.data.ChatInfo;

/**
 * A tap on a contact of the picker's selection bar takes it out of the selection.
 */
final class SelectedContactClickListener implements View.OnClickListener {
    private final ChatInfo chat;

    SelectedContactClickListener(ContactSelectionActivity.SelectedRecyclerAdapter adapter, ChatInfo chat) {
        this.chat = chat;
    }

    @Override
    public void onClick(View view) {
        ((ContactSelectionActivity) view.getContext()).toggleSelection(chat);
    }
}
