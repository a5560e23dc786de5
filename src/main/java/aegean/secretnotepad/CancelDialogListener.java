/*
 * Dialog button handler that cancels its dialog whichever button was pressed, so any cancel
 * listener on that dialog also runs.
 */
package aegean.secretnotepad;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener{

    final MainActivity activity;

    CancelDialogListener(MainActivity ma){
        activity = ma;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
