/*
 * Passes a click on any button of its dialog, whichever it is, to
 * ContactActionDialogFragment.startCall with the stored video flag, contact, conversation and the
 * dialog itself.
 */
package com.mivevia;

import android.content.DialogInterface;

import com.mivevia.data.ChatInfo;

/**
 * Listener that passes the dialog click on to the contact action dialog.
 *
 */
public final class DeleteDialogClickListener implements DialogInterface.OnClickListener {
    private final boolean video;
    private final ChatInfo contact;
    private final Conversation conversation;

    public DeleteDialogClickListener(boolean video, ChatInfo contact, Conversation conversation) {
        this.video = video;
        this.contact = contact;
        this.conversation = conversation;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Conversation.ContactActionDialogFragment.startCall(video, contact, conversation, dialog);
    }
}
