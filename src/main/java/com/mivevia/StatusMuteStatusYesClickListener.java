/*
 * Positive-button handler of MuteStatusDialogFragment: it mutes statuses from the chosen contact
 * and then closes the dialog.
 */
package com.mivevia;

import android.content.DialogInterface;

import com.mivevia.data.ChatInfo;
import com.lanvedor.util.Log;

public final class StatusMuteStatusYesClickListener implements DialogInterface.OnClickListener
{
    private final MuteStatusDialogFragment fragment;
    private final ChatInfo chatInfo;

    public StatusMuteStatusYesClickListener(final MuteStatusDialogFragment fragment, final ChatInfo chatInfo) {
        this.fragment = fragment;
        this.chatInfo = chatInfo;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        final MuteStatusDialogFragment fragment = this.fragment;
        final ChatInfo chatInfo = this.chatInfo;
        Log.i("statusesfragment/mute status for " + chatInfo.jid);
        // Only a true result from muteStatus is synced through messageSender; on false nothing is
        // sent.
        if (fragment.statusMuteStore.muteStatus(chatInfo.jid)) {
            fragment.messageSender.syncStatusMute(chatInfo.jid);
        }
        // Dismisses whatever muteStatus returned, which also resumes playback through onDismiss.
        fragment.dismiss();
    }
}
