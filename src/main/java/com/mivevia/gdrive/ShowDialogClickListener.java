/*
 * On click, builds a PromptDialogFragment with id 12, a message from a_2.ix and buttons labelled
 * from a_2.AE and a_2.bA, and adds it to the screen. No tag is given, so the fragment cannot later
 * be found by tag; the answer is handled outside this listener.
 */
package com.mivevia.gdrive;

import android.view.View;

public final class ShowDialogClickListener implements View.OnClickListener{
private final SettingsGoogleDrive settings;

public ShowDialogClickListener(SettingsGoogleDrive settings) {
this.settings = settings;
}

@Override
public final void onClick(View view) {
SettingsGoogleDrive settings = this.settings;
PromptDialogFragment dialog = new PromptDialogFragment.Builder(settings, 12)
.setMessage(settings.getString(android.arch.persistence.room.a_2.ix))
.setPositiveButton(android.arch.persistence.room.a_2.AE)
.setNegativeButton(android.arch.persistence.room.a_2.bA)
.build();
android.support.v4.app.FragmentTransaction transaction = settings.getSupportFragmentManager().beginTransaction();
transaction.add(dialog, null);
transaction.commitAllowingStateLoss();
}
}
