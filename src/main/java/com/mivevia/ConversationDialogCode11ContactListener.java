/*
 * Dialog button listener that removes dialog 11 through PluralIds and then adds the conversation's
 * contact, formatted by ContactFormatter.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.content.DialogInterface;

import com.mivevia.contact.ContactFormatter;

public final class ConversationDialogCode11ContactListener implements DialogInterface.OnClickListener {
    private final Conversation conversation;

    public ConversationDialogCode11ContactListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Conversation conversation = this.conversation;
        // Dialog id 11 is the same id that the code-11 click listeners pass to showDialog.
        PluralIds.removeDialog(conversation, 11);
        conversation.addContact(ContactFormatter.format(conversation.contact));
    }
}
