/*
 * Adds the auth request dialog fragment to the screen under the tag auth_request_dialog unless the
 * activity is finishing. commitAllowingStateLoss lets the commit run after state is saved, at the
 * cost of losing the addition if the activity is restored.
 */
package com.mivevia.gdrive;

public final class ShowAuthDialogRunnable implements Runnable{
private final SettingsGoogleDrive activity;
private final SettingsGoogleDrive.AuthRequestDialog dialog;

public ShowAuthDialogRunnable(SettingsGoogleDrive activity, SettingsGoogleDrive.AuthRequestDialog dialog) {
this.activity = activity;
this.dialog = dialog;
}

@Override
public final void run() {
android.support.v4.app.FragmentActivity activity = this.activity;
SettingsGoogleDrive.AuthRequestDialog dialog = this.dialog;
if (!LinkFeature.isActivityFinishing(activity)) {
android.support.v4.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
transaction.add(dialog, "auth_request_dialog");
transaction.commitAllowingStateLoss();
}
}
}
