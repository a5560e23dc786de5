/*
 * Forwards each click to the dialog's onSkipRequested. RestoreBackupDialog attaches it to the fV
 * view in onCreate.
 */
package com.mivevia;

import android.view.View;

public final class RestoreSkipClickListener implements android.view.View.OnClickListener {
   private final RestoreBackupDialog dialog;

   public RestoreSkipClickListener(RestoreBackupDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.dialog.onSkipRequested();
   }
}
