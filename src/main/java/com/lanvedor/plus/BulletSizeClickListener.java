/*
 * Forwards the click, with its view, to dialog.onClick. The dialog gets the same call it would get
 * if it were the button's listener itself.
 */
package com.lanvedor.plus;

import android.view.View;

// ColorPickerDialog's button with the new colour: takes it (see ColorPickerDialog.onClick).
final class BulletSizeClickListener implements View.OnClickListener {
    private final ColorPickerDialog dialog;

    BulletSizeClickListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.onClick(v);
    }
}
