/*
 * Forwards each click to the dialog's onRetryRequested. RestoreBackupDialog attaches it to the np
 * button, which stage 2 shows.
 */
package com.mivevia;

import android.view.View;

public final class RestoreRetryClickListener implements android.view.View.OnClickListener {
   private final RestoreBackupDialog dialog;

   public RestoreRetryClickListener(RestoreBackupDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.dialog.onRetryRequested();
   }
}
