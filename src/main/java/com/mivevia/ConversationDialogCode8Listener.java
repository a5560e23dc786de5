/*
 * Dialog button listener that removes dialog 8 from the conversation through PluralIds, whichever
 * button was pressed, and takes no other action.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.content.DialogInterface;

public final class ConversationDialogCode8Listener implements DialogInterface.OnClickListener {
    private final Conversation conversation;

    public ConversationDialogCode8Listener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PluralIds.removeDialog(this.conversation, 8);
    }
}
