/*
 * Save button handler for StatusEditDialog. Each tap calls save(), which validates the text,
 * submits it and removes the dialog.
 */
package com.mivevia;

import android.view.View;


public final class StatusEditSaveListener implements View.OnClickListener {
    private final StatusEditDialog dialog;

    public StatusEditSaveListener(StatusEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.save();
    }
}
