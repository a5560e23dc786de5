/*
 * Dialog button listener that passes the dialog to Main.onDialogClick for any button, ignoring
 * which one was pressed.
 */
package com.mivevia;

import android.content.DialogInterface;

public final class MainDialogListener implements DialogInterface.OnClickListener {
   private final Main main;

   public MainDialogListener(Main main) {
      this.main = main;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.main.onDialogClick(dialog);
   }
}
