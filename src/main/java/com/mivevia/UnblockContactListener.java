/*
 * Keeps the block list, activity and jid given at construction, and on any click it receives calls
 * unblock with them and true. Neither the dialog nor the pressed button is looked at, so it
 * belongs only on the unblock button.
 */
package com.mivevia;

import android.app.Activity;
import android.content.DialogInterface;

import com.mivevia.data.BlockList;

/**
 * The contact-blocked dialog's unblock button: the contact leaves the block list, and the server
 * hears of it.
 */
public final class UnblockContactListener implements DialogInterface.OnClickListener {
    private final BlockList blockList;
    private final Activity activity;
    private final String jid;

    public UnblockContactListener(BlockList blockList, Activity activity, String jid) {
        this.blockList = blockList;
        this.activity = activity;
        this.jid = jid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.blockList.unblock(this.activity, true, this.jid);
    }
}
