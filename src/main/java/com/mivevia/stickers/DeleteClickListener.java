/*
 * Dialog button listener that has the confirmation fragment's repository delete the pack whose id
 * it was built with, whatever the button value.
 */
package com.mivevia.stickers;

import android.content.DialogInterface;

/** The delete button of the confirmation removes the pack. */
final class DeleteClickListener implements DialogInterface.OnClickListener {
    private final ConfirmPackDeleteDialogFragment fragment;
    private final String packId;

    DeleteClickListener(ConfirmPackDeleteDialogFragment fragment, String packId) {
        this.fragment = fragment;
        this.packId = packId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.repository.deletePack(packId);
    }
}
