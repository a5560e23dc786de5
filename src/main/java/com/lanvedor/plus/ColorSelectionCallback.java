/*
 * Fired only on ACTION_UP, after the touch's last colour report.
 */
package com.lanvedor.plus;

// ColorSelectorView tells its owner that the user let go of a picked colour.
public interface ColorSelectionCallback {
    void onColorPicked();
}
