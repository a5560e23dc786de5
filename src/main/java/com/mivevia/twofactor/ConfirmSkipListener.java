/*
 * The confirm dialog's button listener. It reaches the e-mail screen through the dialog's target
 * fragment and calls doSkip on it, so the dialog needs that fragment set as its target.
 */
package com.mivevia.twofactor;

import android.content.DialogInterface;

/**
 * Skipping confirmed: the setup ends without a recovery e-mail.
 */
final class ConfirmSkipListener implements DialogInterface.OnClickListener {
    private final SetEmailFragment.ConfirmSkipEmailDialog dialog;

    ConfirmSkipListener(SetEmailFragment.ConfirmSkipEmailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        SetEmailFragment.doSkip((SetEmailFragment) this.dialog.getTargetFragment());
    }
}
