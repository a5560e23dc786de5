/*
 * Launcher activity that forwards to HomeActivity and closes itself; it can also build a confirm
 * dialog, id 104, whose buttons go to MainDialogListener and MainDialogNegativeListener.
 */
package com.mivevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: leads to the home screen.
 */
public class Main extends Activity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.startActivity(new Intent(this, HomeActivity.class));
      // Finishing right after the start keeps the launcher out of the back stack, so going back
      // from the home screen does not land here.
      this.finish();
   }

   @Override
   protected Dialog onCreateDialog(int id) {
      if(id == 104) {
         return new AlertDialog.Builder(this)
               .setMessage(R.string.main_dialog_message)
               .setPositiveButton(android.R.string.ok, new MainDialogListener(this))
               .setNegativeButton(android.R.string.cancel, new MainDialogNegativeListener(this))
               .create();
      }
      return super.onCreateDialog(id);
   }

   /**
    * Dismisses the dialog before finishing; onNegativeClick only finishes.
    */
   public final void onDialogClick(DialogInterface dialog) {
      dialog.dismiss();
      this.finish();
   }

   public final void onNegativeClick() {
      this.finish();
   }
}
