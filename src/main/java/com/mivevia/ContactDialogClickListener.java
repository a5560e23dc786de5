/*
 * Handles the contact dialog's buttons: positive passes the formatted contact and a phone number
 * for its jid to the conversation, neutral passes only the formatted contact, and any other button
 * is ignored.
 */
package com.mivevia;

import android.content.DialogInterface;

import com.mivevia.contact.ContactFormatter;
import com.mivevia.data.ChatInfo;

/**
 * Click listener for the buttons of the contact dialog.
 *
 */
public final class ContactDialogClickListener implements DialogInterface.OnClickListener {
    private final Conversation.ContactDialogFragment dialogHost;
    private final Conversation conversation;
    private final ChatInfo contact;

    public ContactDialogClickListener(Conversation.ContactDialogFragment dialogHost, Conversation conversation, ChatInfo contact) {
        this.dialogHost = dialogHost;
        this.conversation = conversation;
        this.contact = contact;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Conversation conversation = this.conversation;
        ChatInfo contact = this.contact;
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The phone number is looked up by jid when the button is pressed, not when the
                // dialog is built.
                conversation.handlePositiveChoice(ContactFormatter.format(contact), conversation.contactHelper.getPhoneNumber(contact.jid));
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                conversation.handleNeutralChoice(ContactFormatter.format(contact));
                break;
        }
    }
}
