/*
 * When a touch on the search field ends, focuses the field and asks the input method to show the
 * keyboard for it.
 */
package com.mivevia.gif_search;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** A touch on the search field brings the keyboard up for it. */
final class SearchFieldTouchListener implements View.OnTouchListener {
    private final GifSearchContainer container;

    SearchFieldTouchListener(GifSearchContainer container) {
        this.container = container;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            container.searchField.requestFocus();
            InputMethodManager imm = (InputMethodManager) container.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(container.searchField, 0);
        }
        // Returning false leaves the touch unconsumed, so the field still handles it itself, for
        // example to place the cursor.
        return false;
    }
}
