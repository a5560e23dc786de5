/*
 * Adds a fixed pixel gap above and to the right of every grid item, the same for every position,
 * including the first row and the last column.
 */
package com.mivevia.gif_search;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Spacing above and to the right of each cell. */
final class GifGridSpacing extends RecyclerView.ItemDecoration {
    private final GifSearchContainer container;
    private final int spacing;

    GifGridSpacing(GifSearchContainer container, int spacing) {
        this.container = container;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rect.set takes left, top, right, bottom, so the spacing goes to top and right; with
        // spacing 4, each cell gets 4 px above and 4 px to its right.
        rect.set(0, spacing, spacing, 0);
    }
}
