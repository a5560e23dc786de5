/*
 * Dialog button listener that calls the conversation's confirmDialogAction and ignores the dialog
 * and which button was pressed.
 */
package com.mivevia;

import android.content.DialogInterface;

public final class ConversationDialogCListener implements DialogInterface.OnClickListener {
    private final Conversation conversation;

    public ConversationDialogCListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.conversation.confirmDialogAction();
    }
}
