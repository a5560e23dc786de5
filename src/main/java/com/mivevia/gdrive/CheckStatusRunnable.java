/*
 * Resets a progress display when the status text currently shows one of three resource strings. A
 * match with a_2.zx or a_2.zw resets backup progress, a match with a_2.zM resets media restore
 * progress, and any other text leaves everything unchanged.
 */
package com.mivevia.gdrive;

public final class CheckStatusRunnable implements Runnable{
private final SettingsGoogleDrive.MediaStateListener listener;

public CheckStatusRunnable(SettingsGoogleDrive.MediaStateListener listener) {
this.listener = listener;
}

@Override
public final void run() {
SettingsGoogleDrive.MediaStateListener listener = this.listener;
String errorMessage = listener.parent.settings.getString(android.arch.persistence.room.a_2.zx);
String badSdMessage = listener.parent.settings.getString(android.arch.persistence.room.a_2.zw);
String insufficientSpaceMessage = listener.parent.settings.getString(android.arch.persistence.room.a_2.zM);
// The checks run in order and at most one branch fires; the text must equal the resource string
// exactly, and both progress values are passed as 0.
if (listener.parent.settings.statusTextView.getText().equals(errorMessage)) {
listener.parent.onBackupProgress(0L, 0L);
}
else if (listener.parent.settings.statusTextView.getText().equals(badSdMessage)) {
listener.parent.onBackupProgress(0L, 0L);
}
else if (listener.parent.settings.statusTextView.getText().equals(insufficientSpaceMessage)){
listener.parent.onMediaRestoreProgress(0L, 0L);
} else if (listener.parent.settings.statusTextView.getText().equals(insufficientSpaceMessage)){
listener.parent.onMediaRestoreProgress(0L, 0L);
	}
}
}
