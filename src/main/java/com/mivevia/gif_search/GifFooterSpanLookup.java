/*
 * Tells a GridLayoutManager how many columns each position spans, asking the container's current
 * adapter whether the position is the footer. A footer takes the manager's full span count, so it
 * sits alone on its row.
 */
package com.mivevia.gif_search;

import android.support.v7.widget.GridLayoutManager;

/** The footer takes the whole row, each GIF one column. */
final class GifFooterSpanLookup extends GridLayoutManager.SpanSizeLookup {
    private final GifSearchContainer container;
    private final GridLayoutManager manager;

    GifFooterSpanLookup(GifSearchContainer container, GridLayoutManager manager) {
        this.container = container;
        this.manager = manager;
    }

    @Override
    public int getSpanSize(int position) {
        // Reads container.gifAdapter on every call, because search() swaps in a new adapter.
        return container.gifAdapter.isFooter(position) ? manager.getSpanCount() : 1;
    }
}
