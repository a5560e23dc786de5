/*
 * Dialog button handler that cancels whichever dialog it is attached to, for any button pressed.
 */
package aegean.secretnotepad;

import android.content.DialogInterface;

class DismissDialogListener implements android.content.DialogInterface.OnClickListener {
    final WriteDiaryActivity activity;

    DismissDialogListener(WriteDiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
