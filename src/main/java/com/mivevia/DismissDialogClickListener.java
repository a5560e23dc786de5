/*
 * Handles a dialog button click the same way DismissDialogCancelListener handles cancellation. The
 * button index is ignored: PluralIds.dismissDialog runs with the activity and request code 19,
 * then AppPreferences.onDialogDismissed is called.
 */
package com.mivevia;

import app.shared.ui.res.PluralIds;

import android.app.Activity;
import android.content.DialogInterface;

import com.mivevia.core.AppPreferences;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
   private final Activity activity;
   private final int requestCode;
   private final AppPreferences appPreferences;

   public DismissDialogClickListener(Activity activity, AppPreferences appPreferences) {
      this.activity = activity;
      this.requestCode = 19;
      this.appPreferences = appPreferences;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      PluralIds.dismissDialog(this.activity, this.requestCode);
      this.appPreferences.onDialogDismissed();
   }
}
