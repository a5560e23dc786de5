/*
 * A tap only dismisses the colour picker dialog; no colour is handed back to the caller.
 */
package com.lanvedor.plus;

import android.view.View;

// ColorPickerDialog's button with the old colour: closes the dialog and keeps the old colour.
final class SizeClickListener implements View.OnClickListener {
    private final ColorPickerDialog dialog;

    SizeClickListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
