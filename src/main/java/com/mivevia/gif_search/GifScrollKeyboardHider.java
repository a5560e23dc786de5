/*
 * Hides the soft keyboard as soon as the user starts dragging the result grid, using the search
 * field's window token.
 */
package com.mivevia.gif_search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.InputMethodManager;

/** Dragging the results puts the keyboard away. */
final class GifScrollKeyboardHider extends RecyclerView.OnScrollListener {
    private final GifSearchContainer container;

    GifScrollKeyboardHider(GifSearchContainer container) {
        this.container = container;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only the start of a finger drag counts; the settling and idle states that follow a fling
        // do not call again.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            InputMethodManager imm = (InputMethodManager) container.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(container.searchField.getWindowToken(), 0);
        }
    }
}
