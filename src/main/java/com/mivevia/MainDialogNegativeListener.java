/*
 * Dialog button listener that calls Main.onNegativeClick for any button press, passing on neither
 * the dialog nor the button index.
 */
package com.mivevia;

import android.content.DialogInterface;

public final class MainDialogNegativeListener implements DialogInterface.OnClickListener {
   private final Main main;

   public MainDialogNegativeListener(Main main) {
      this.main = main;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.main.onNegativeClick();
   }
}
