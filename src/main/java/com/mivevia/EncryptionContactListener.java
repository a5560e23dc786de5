/*
 * Starts a conversation screen for the contact bound at construction, using the dialog fragment
 * both to build the intent and to launch it.
 */
package com.mivevia;

import android.content.DialogInterface;

import com.mivevia.data.ContactInfo;

/**
 * The encryption explanation's third button, shown for a one-to-one chat: opens the chat with the
 * contact.
 */
final class EncryptionContactListener implements DialogInterface.OnClickListener {
    private final ChatInfoActivity.EncryptionExplanationDialogFragment fragment;
    private final ContactInfo contact;

    EncryptionContactListener(ChatInfoActivity.EncryptionExplanationDialogFragment fragment, ContactInfo contact) {
        this.fragment = fragment;
        this.contact = contact;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // getActivity() serves as the context, so the fragment must still be attached when the
        // button is pressed.
        this.fragment.startActivity(Conversation.intentForJid(this.fragment.getActivity(), this.contact.jid));
    }
}
