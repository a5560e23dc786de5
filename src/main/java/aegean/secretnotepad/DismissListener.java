/*
 * Dialog button handler that cancels the dialog it is attached to, whatever button was pressed.
 */
package aegean.secretnotepad;

import android.content.DialogInterface;

class DismissListener implements android.content.DialogInterface.OnClickListener {
    final WriteDiaryActivity activity;

    DismissListener(WriteDiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
