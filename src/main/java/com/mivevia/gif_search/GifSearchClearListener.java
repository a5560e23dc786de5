/*
 * A click only sets the field's text to empty; any further reaction, such as a new search, comes
 * from the field's text watchers.
 */
package com.mivevia.gif_search;

import android.view.View;

/** The clear button empties the search field. */
final class GifSearchClearListener implements View.OnClickListener {
    private final GifSearchContainer container;

    GifSearchClearListener(GifSearchContainer container) {
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        container.searchField.setText("");
    }
}
