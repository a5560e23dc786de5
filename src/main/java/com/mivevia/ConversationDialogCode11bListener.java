/*
 * Click listener that asks PluralIds to show dialog 11 for the conversation, the same call the
 * code-11 click listener makes.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.view.View;

public final class ConversationDialogCode11bListener implements View.OnClickListener {
    private final Conversation conversation;

    public ConversationDialogCode11bListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onClick(View view) {
        PluralIds.showDialog(this.conversation, 11);
    }
}
