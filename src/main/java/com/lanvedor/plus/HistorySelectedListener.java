/*
 * Moves the selector to the colour first, then records it through selectColor.
 * ColorSelectedListener skips the first step because its selector already shows the colour.
 */
package com.lanvedor.plus;

// ColorPickerDialog: a colour from the history becomes the new colour and is shown on the selector.
final class HistorySelectedListener implements ColorListener {
    private final ColorPickerDialog dialog;

    HistorySelectedListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onColorSelected(int color) {
        dialog.colorSelector.setColor(color);
        ColorPickerDialog.selectColor(dialog, color);
    }
}
