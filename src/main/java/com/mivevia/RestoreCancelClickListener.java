/*
 * Forwards every click on its view to the dialog's onCancelRequested. RestoreBackupDialog attaches
 * it to the oH view.
 */
package com.mivevia;

import android.view.View;

public final class RestoreCancelClickListener implements android.view.View.OnClickListener {
   private final RestoreBackupDialog dialog;

   public RestoreCancelClickListener(RestoreBackupDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.dialog.onCancelRequested();
   }
}
