/*
 * A retry click runs container.search() again with the same query, which builds a new request and
 * adapter instead of reloading the failed one.
 */
package com.mivevia.gif_search;

import android.view.View;

/** Retry: the current query is searched again. */
final class GifSearchRetryListener implements View.OnClickListener {
    private final GifSearchContainer container;

    GifSearchRetryListener(GifSearchContainer container) {
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        container.search();
    }
}
