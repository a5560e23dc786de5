/*
 * Implemented by the picker views' listeners and by ColorPickerPreference.
 */
package com.lanvedor.plus;

// Told the colour that was chosen.
public interface ColorListener {
    void onColorSelected(int color);
}
