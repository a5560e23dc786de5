/*
 * Handles the block button of BlockConfirmationDialogFragment: it blocks the jid through the
 * fragment's blockList and, on a ContactInfo screen, updates that screen.
 */
package com.mivevia;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

/**
 * The block confirmation's block button: puts the jid on the block list (and the server's) and shows the screen's
 * contact as blocked.
 */
final class BlockDialogClickListener implements DialogInterface.OnClickListener {
    private final BlockConfirmationDialogFragment fragment;
    private final FragmentActivity activity;
    private final String jid;

    BlockDialogClickListener(BlockConfirmationDialogFragment fragment, FragmentActivity activity, String jid) {
        this.fragment = fragment;
        this.activity = activity;
        this.jid = jid;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is not read; every click on this listener blocks.
        this.fragment.blockList.block(this.jid);
        // Only a ContactInfo screen has its view updated; for any other host, the block is the
        // only effect.
        if (this.activity instanceof ContactInfo) {
            ((ContactInfo) this.activity).showBlocked();
        }
    }
}
