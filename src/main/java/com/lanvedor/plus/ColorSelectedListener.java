/*
 * Delegates to the dialog's static selectColor. Unlike HistorySelectedListener, it does not move
 * the selector, which already shows the touched colour.
 */
package com.lanvedor.plus;

// ColorPickerDialog: a colour touched on the selector becomes the dialog's new colour.
final class ColorSelectedListener implements ColorListener {
    private final ColorPickerDialog dialog;

    ColorSelectedListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onColorSelected(int color) {
        ColorPickerDialog.selectColor(dialog, color);
    }
}
