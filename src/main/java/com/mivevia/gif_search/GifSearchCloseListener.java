/*
 * A click on the back button calls the controller's closeSearch with false.
 */
package com.mivevia.gif_search;

import android.view.View;

/** The back button closes the GIF search. */
final class GifSearchCloseListener implements View.OnClickListener {
    private final GifSearchContainer container;
    private final GifSearchController controller;

    GifSearchCloseListener(GifSearchContainer container, GifSearchController controller) {
        this.container = container;
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.closeSearch(false);
    }
}
