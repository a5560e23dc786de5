/*
 * Negative-button handler of MuteStatusDialogFragment that only dismisses it; dismissal runs the
 * fragment's onDismiss, which resumes status playback.
 */
package com.mivevia;

import android.content.DialogInterface;

public final class StatusMuteStatusNoClickListener implements DialogInterface.OnClickListener
{
    private final MuteStatusDialogFragment fragment;

    public StatusMuteStatusNoClickListener(final MuteStatusDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        this.fragment.dismiss();
    }
}
