/*
 * A click listener made with the dialog fragment, the message row and the chat's jid; on the click
 * it logs both ids, then stops sharing through the fragment's location manager.
 */
package com.mivevia;

import android.content.DialogInterface;

import com.lanvedor.util.Log;

/**
 * The confirm button of StopLiveLocationDialogFragment: my live location in the chat stops being
 * shared.
 */
public final class StopLiveLocationConfirmListener implements DialogInterface.OnClickListener {
    private final StopLiveLocationDialogFragment fragment;
    private final String messageRowId;
    private final String jid;

    public StopLiveLocationConfirmListener(StopLiveLocationDialogFragment fragment, String messageRowId, String jid) {
        this.fragment = fragment;
        this.messageRowId = messageRowId;
        this.jid = jid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.i("livelocation/stop " + this.jid + " " + this.messageRowId);
        // Only the jid reaches stopSharing, so the sharing stops for the whole chat; messageRowId
        // serves the log line alone.
        this.fragment.locationManager.stopSharing(this.jid);
    }
}
