/*
 * Clears the chat through MessageStore when the dialog is confirmed, passing false for deleting
 * media. Afterwards it reloads the media of a ChatInfoActivity host; any other host is left as it
 * is.
 */
package com.mivevia;

import android.app.Activity;
import android.content.DialogInterface;

import com.mivevia.data.MessageStore;

/**
 * The confirm button of ClearChatDialogFragment: the chat's messages go (starred ones stay), and a
 * chat info screen shows its media again.
 */
final class ClearChatConfirmListener implements DialogInterface.OnClickListener {
    private final ClearChatDialogFragment fragment;
    private final Activity activity;
    private final String jid;

    ClearChatConfirmListener(ClearChatDialogFragment fragment, Activity activity, String jid) {
        this.fragment = fragment;
        this.activity = activity;
        this.jid = jid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MessageStore.getInstance().clearConversation(this.jid, true, false);
        // Only a chat info screen has media to reload here. From any other screen the clear
        // happens alone.
        if (this.activity instanceof ChatInfoActivity) {
            ((ChatInfoActivity) this.activity).loadMedia();
        }
    }
}
