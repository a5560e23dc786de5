/*
 * Confirms a call from the call confirmation dialog by incrementing a persisted confirmation
 * counter in the host's settings and then asking the host's call helper to act on the contact,
 * with the stored video flag.
 */
package com.mivevia;

import android.app.Activity;
import android.content.DialogInterface;

import com.mivevia.data.ChatInfo;

/**
 * Click listener for the call confirmation dialog. Counts the confirmation and starts the call.
 *
 */
public final class CallConfirmationClickListener implements DialogInterface.OnClickListener {
    private final Conversation.CallConfirmationDialogFragment dialogHost;
    private final ChatInfo contact;
    private final Activity activity;
    private final boolean video;

    public CallConfirmationClickListener(Conversation.CallConfirmationDialogFragment dialogHost, ChatInfo contact, Activity activity, boolean video) {
        this.dialogHost = dialogHost;
        this.contact = contact;
        this.activity = activity;
        this.video = video;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Conversation.CallConfirmationDialogFragment dialogHost = this.dialogHost;
        ChatInfo contact = this.contact;
        Activity activity = this.activity;
        boolean video = this.video;
        // Read, then write back plus one: a missing key reads as 0, so the first confirmation
        // stores 1; apply() writes asynchronously.
        int confirmationDialogCount = dialogHost.settings.sharedPreferences.getInt("call_confirmation_dialog_count", 0);
        dialogHost.settings.edit().putInt("call_confirmation_dialog_count", confirmationDialogCount + 1).apply();
        dialogHost.callHelper.performAction(contact, activity, Integer.valueOf(8), false, video);
    }
}
