package com.mivevia;

import app.common.ui.util.PluralIds;

import android.content.DialogInterface;


public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    private final StatusEditDialog dialog;

    public DialogCancelListener(StatusEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        StatusEditDialog dialog = this.dialog;
        // Cancelling, including by the back key, removes the same record as the cancel button.
        PluralIds.removeDialog(dialog.activity, dialog.requestId);
    }
}
