/*
 * Click listener that asks PluralIds to show dialog 11 for the conversation, the same call the
 * code-11b listener makes.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.view.View;

public final class ConversationDialogCode11Listener implements View.OnClickListener {
    private final Conversation conversation;

    public ConversationDialogCode11Listener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onClick(View view) {
        PluralIds.showDialog(this.conversation, 11);
    }
}
