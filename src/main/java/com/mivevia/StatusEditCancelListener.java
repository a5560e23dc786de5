/*
 * Cancel button handler for StatusEditDialog. It removes the dialog through PluralIds.removeDialog
 * using the dialog's activity and requestId, and never calls the callback.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.view.View;


public final class StatusEditCancelListener implements View.OnClickListener {
    private final StatusEditDialog statusEditDialog;

    public StatusEditCancelListener(StatusEditDialog statusEditDialog) {
        this.statusEditDialog = statusEditDialog;
    }

    @Override
    public final void onClick(View view) {
        StatusEditDialog dialog = this.statusEditDialog;
        PluralIds.removeDialog(dialog.activity, dialog.requestId);
    }
}
