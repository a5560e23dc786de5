/*
 * On any button of its dialog, builds the contact intent from the fragment's activity and the
 * stored contact and starts it from the fragment.
 */
package com.mivevia;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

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

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogFragment fragment = this.fragment;
        ChatInfo contact = this.contact;
        // The activity is read at click time, so the fragment must still be attached when the
        // button is pressed.
        fragment.startActivity(Conversation.buildContactIntent(fragment.getActivity(), contact));
    }
}
