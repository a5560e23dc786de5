/*
 * Turns a click on the login-failed dialog into a fresh start of registration from the dialog's
 * screen.
 */
package com.mivevia;

import android.content.DialogInterface;

/**
 * The login-failed dialog's button: registration starts again from the dialog's screen
 * (ReregisterClickListener), with the dialog's registration.
 */
public final class LoginFailedClickListener implements DialogInterface.OnClickListener {
    private final DisplayExceptionDialogFactory$LoginFailedDialogFragment dialog;

    public LoginFailedClickListener(DisplayExceptionDialogFactory$LoginFailedDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The dialog's activity and registration manager are read at click time and wrapped in a
        // RegistrationActivity, and the click, with its which, is handed on to a new
        // ReregisterClickListener.
        new ReregisterClickListener(new BaseActivity2.RegistrationActivity(this.dialog.getActivity(), this.dialog.registrationManager))
                .onClick(dialogInterface, which);
    }
}
