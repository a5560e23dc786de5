/*
 * Dialog button listener that calls the conversation's retryDialogAction and ignores the dialog
 * and which button was pressed.
 */
package com.mivevia;

import android.content.DialogInterface;

public final class ConversationDialogEListener implements DialogInterface.OnClickListener {
    private final Conversation conversation;

    public ConversationDialogEListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.conversation.retryDialogAction();
    }
}
