/*
 * Dialog button listener that removes dialog 11 and shares the conversation's contact, formatted
 * by ContactFormatter, together with a display name.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.content.DialogInterface;

import com.mivevia.contact.ContactFormatter;

public final class ConversationDialogCode11ShareListener implements DialogInterface.OnClickListener {
    private final Conversation conversation;

    public ConversationDialogCode11ShareListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Conversation conversation = this.conversation;
        PluralIds.removeDialog(conversation, 11);
        // The contact's own display name is used when it has one. Otherwise a name is looked up
        // through contactNames by jid.
        String name = conversation.contact.hasDisplayName() ? conversation.contact.getDisplayName() : conversation.contactNames.getDisplayName(conversation, conversation.contact, conversation.contact.jid);
        conversation.shareContact(ContactFormatter.format(conversation.contact), name);
    }
}
