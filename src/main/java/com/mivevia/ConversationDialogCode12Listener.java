/*
 * Dialog button listener that removes dialog 12 from the conversation through PluralIds, whichever
 * button was pressed, and takes no other action.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.content.DialogInterface;

public final class ConversationDialogCode12Listener implements DialogInterface.OnClickListener {
    private final Conversation conversation;

    public ConversationDialogCode12Listener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PluralIds.removeDialog(this.conversation, 12);
    }
}
