/*
 * Builds a view intent from the settings' base URI plus a "security" path segment and starts it
 * from the fragment.
 */
package com.mivevia;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The encryption explanation's learn-more button: opens the security page of the server whose
 * address the settings hold.
 */
final class EncryptionInfoListener implements DialogInterface.OnClickListener {
    private final ChatInfoActivity.EncryptionExplanationDialogFragment fragment;

    EncryptionInfoListener(ChatInfoActivity.EncryptionExplanationDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // ACTION_VIEW hands the URI to whatever app handles it, usually a browser.
        this.fragment.startActivity(new Intent(Intent.ACTION_VIEW, AppSettings.baseUriBuilder().appendPath("security").build()));
    }
}
