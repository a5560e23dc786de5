/*
 * cancel, unlike dismiss, also runs any cancel listener of the dialog. The given Utils is not
 * kept.
 */
package com.lanvedor.plus;

import android.content.DialogInterface;

// Name dialog, cancel.
final class InputDialogNegativeListener implements DialogInterface.OnClickListener {
    InputDialogNegativeListener(Utils utils) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
