/*
 * Hides the color picker; showTextDialog posts it with a 200 ms delay so the picker disappears
 * shortly after the text dialog opens.
 */
package com.mivevia.doodle;

import android.view.View;

public final class HidePickerRunnable implements Runnable {
    private final DoodleController controller;

    public HidePickerRunnable(DoodleController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.colorPicker.setVisibility(View.INVISIBLE);
    }
}
