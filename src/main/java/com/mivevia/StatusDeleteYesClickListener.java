/*
 * Positive-button handler for StatusDeleteDialogFragment: it keeps the id and jid captured when
 * the dialog was built and, on click, passes them to the fragment's locationManager.delete.
 */
package com.mivevia;

import android.content.DialogInterface;

public final class StatusDeleteYesClickListener implements DialogInterface.OnClickListener
{
    private final StatusDeleteDialogFragment fragment;
    private final String id;
    private final String jid;

    public StatusDeleteYesClickListener(final StatusDeleteDialogFragment fragment, final String id, final String jid) {
        this.fragment = fragment;
        this.id = id;
        this.jid = jid;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        final StatusDeleteDialogFragment fragment = this.fragment;
        final String id = this.id;
        final String jid = this.jid;
        // Argument order is id, then jid, the same order newInstance takes them.
        fragment.locationManager.delete(id, jid);
    }
}
