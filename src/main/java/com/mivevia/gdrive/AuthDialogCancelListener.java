/*
 * When the auth request dialog is cancelled, casts the dialog's host activity to
 * SettingsGoogleDrive and calls its onAuthRequestCanceled; the host must be that activity at
 * cancel time.
 */
package com.mivevia.gdrive;

final class AuthDialogCancelListener implements android.content.DialogInterface.OnCancelListener{
private final SettingsGoogleDrive.AuthRequestDialog dialog;

AuthDialogCancelListener(SettingsGoogleDrive.AuthRequestDialog dialog) {
this.dialog = dialog;
}

@Override
public final void onCancel(android.content.DialogInterface dialogInterface) {
((SettingsGoogleDrive)this.dialog.getActivity()).onAuthRequestCanceled();
}
}
