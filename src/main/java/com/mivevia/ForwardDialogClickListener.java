package com.mivevia;

import android.content.DialogInterface;
import android.support.v4.a.g;

import com.mivevia.data.ChatInfo;

/**
 * Listener that hands the contact intent built by the conversation to the fragment.
 *
 */
public final class ForwardDialogClickListener implements DialogInterface.OnClickListener {
    private final Conversation.ContactActionDialogFragment fragment;
    private final ChatInfo contact;

    public ForwardDialogClickListener(Conversation.ContactActionDialogFragment fragment, ChatInfo contact) {
        this.fragment = fragment;
        this.contact = contact;
    }

    /**
     * The intent is built from fragment.l() and the contact at click time, not when the dialog was
     * created.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        g fragment = this.fragment;
        ChatInfo contact = this.contact;
        fragment.a(Conversation.buildContactIntent(fragment.l(), contact));
    }
}
