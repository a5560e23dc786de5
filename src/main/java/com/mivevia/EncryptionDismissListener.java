/*
 * Dismisses the dialog fragment it was built with, whichever button index the callback receives.
 */
package com.mivevia;

import android.content.DialogInterface;

/**
 * The encryption explanation's OK button: closes it.
 */
final class EncryptionDismissListener implements DialogInterface.OnClickListener {
    private final ChatInfoActivity.EncryptionExplanationDialogFragment fragment;

    EncryptionDismissListener(ChatInfoActivity.EncryptionExplanationDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.dismiss();
    }
}
