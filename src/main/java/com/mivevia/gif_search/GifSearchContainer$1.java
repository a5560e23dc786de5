package com.mivevia.gif_search;

import android.support.v7.widget.GridLayoutManager;

/** The footer takes the whole row, each GIF one column. */
final class GifSearchContainer$1 extends GridLayoutManager.SpanSizeLookup {
    private final GifSearchContainer container;
    private final GridLayoutManager manager;

    GifSearchContainer$1(GifSearchContainer container, GridLayoutManager manager) {
        this.container = container;
        this.manager = manager;
    }

    @Override
    public int getSpanSize(int position) {
        return container.gifAdapter.isFooter(position) ? manager.getSpanCount() : 1;
    }
}
