/*
 * Handles the three ways out of the change-PIN error dialog. Each handler first removes dialog 1
 * through PluralIds and then works on the activity's oldPin and newPin fields or closes the
 * screen.
 */
package com.mivevia.payments.ui.india;

import android.content.DialogInterface;

import app.common.ui.util.PluralIds;

/**
 * The change-PIN screen's error dialog (1), which the screen builds with the PaymentDialog
 * listeners: its first button clears the PINs for another try, its second closes the screen, and a
 * cancel leaves the PINs entered.
 */
public final class PaymentDialogHandler {
    private final IndiaUPIChangePinActivity activity;

    public PaymentDialogHandler(IndiaUPIChangePinActivity activity) {
        this.activity = activity;
    }

    public void onDialogClick(DialogInterface dialog) {
        // The dialog is removed before the fields are reset, so the retry starts with no dialog
        // showing.
        PluralIds.removeDialog(activity, 1);
        activity.oldPin.setText("");
        activity.newPin.setText("");
        // Focus returns to the old-PIN field, where a retry starts.
        activity.oldPin.requestFocus();
    }

    public void onDialogSecondClick(DialogInterface dialog) {
        PluralIds.removeDialog(activity, 1);
        activity.finish();
    }

    public void onDialogCancel() {
        PluralIds.removeDialog(activity, 1);
    }
}
