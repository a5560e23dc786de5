/*
 * Only dismisses the clean dialog. The given Utils is not kept, so nothing is deleted or recorded.
 */
package com.lanvedor.plus;

import android.content.DialogInterface;

// Clean dialog, no.
final class CleanCancelListener implements DialogInterface.OnClickListener {
    CleanCancelListener(Utils utils) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
