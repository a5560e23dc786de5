/*
 * When the dialog is cancelled, calls PluralIds.dismissDialog with the held activity and the fixed
 * request code 19, then calls AppPreferences.onDialogDismissed. DismissDialogClickListener does
 * the same for a button press.
 */
package com.mivevia;

import app.shared.ui.res.PluralIds;

import android.app.Activity;
import android.content.DialogInterface;

import com.mivevia.core.AppPreferences;

public final class DismissDialogCancelListener implements android.content.DialogInterface.OnCancelListener {
   private final Activity activity;
   private final int requestCode;
   private final AppPreferences appPreferences;

   public DismissDialogCancelListener(Activity activity, AppPreferences appPreferences) {
      this.activity = activity;
      this.requestCode = 19;
      this.appPreferences = appPreferences;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      PluralIds.dismissDialog(this.activity, this.requestCode);
      this.appPreferences.onDialogDismissed();
   }
}
