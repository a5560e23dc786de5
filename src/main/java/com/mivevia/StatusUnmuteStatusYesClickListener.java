/*
 * Positive-button handler of UnmuteStatusDialogFragment: it unmutes statuses from the chosen
 * contact and then closes the dialog.
 */
package com.mivevia;

import android.content.DialogInterface;

import com.mivevia.data.ChatInfo;
import com.lanvedor.util.Log;

public final class StatusUnmuteStatusYesClickListener implements DialogInterface.OnClickListener
{
    private final UnmuteStatusDialogFragment fragment;
    private final ChatInfo chatInfo;

    public StatusUnmuteStatusYesClickListener(final UnmuteStatusDialogFragment fragment, final ChatInfo chatInfo) {
        this.fragment = fragment;
        this.chatInfo = chatInfo;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        final UnmuteStatusDialogFragment fragment = this.fragment;
        final ChatInfo chatInfo = this.chatInfo;
        Log.i("statusesfragment/unmute status for " + chatInfo.jid);
        // Only a true result from unmuteStatus is synced through messageSender; on false nothing
        // is sent.
        if (fragment.statusMuteStore.unmuteStatus(chatInfo.jid)) {
            fragment.messageSender.syncStatusMute(chatInfo.jid);
        }
        // Dismisses whatever unmuteStatus returned, which also resumes playback through onDismiss.
        fragment.dismiss();
    }
}
