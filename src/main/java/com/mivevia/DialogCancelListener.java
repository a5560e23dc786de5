/*
 * Cancel listener with two modes. Built from a StatusEditDialog, it removes that dialog through
 * PluralIds.removeDialog. Built from an activity and request code, it only dismisses the dialog
 * through PluralIds.dismissDialog.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.app.Activity;
import android.content.DialogInterface;


public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    private final StatusEditDialog dialog;
    private final Activity activity;
    private final int requestCode;

    public DialogCancelListener(StatusEditDialog dialog) {
        this.dialog = dialog;
        this.activity = dialog.activity;
        this.requestCode = dialog.requestId;
    }

    public DialogCancelListener(Activity activity, int requestCode)
    {
        // A null dialog marks the plain-dismiss mode that onCancel checks.
        this.dialog = null;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (this.dialog == null) {
            PluralIds.dismissDialog(this.activity, this.requestCode);
            return;
        }
        StatusEditDialog dialog = this.dialog;
        // Reads the dialog's activity and requestId again at cancel time rather than using the
        // copies taken in the constructor.
        PluralIds.removeDialog(dialog.activity, dialog.requestId);
    }
}
