/*
 * Binds one catalog media item to a thumbnail view through the card's bizProfile loader.
 */
package com.mivevia;

import com.mivevia.data.CatalogMedia;

/**
 * Fills a catalog card's thumbnail: the placeholder first, then the loaded picture.
 */
final class CatalogMediaThumbnailLoader implements MediaCard.ThumbnailBinder {
    private final BusinessCatalogMediaCard card;
    private final CatalogMedia media;

    CatalogMediaThumbnailLoader(BusinessCatalogMediaCard card, CatalogMedia media) {
        this.card = card;
        this.media = media;
    }

    @Override
    public void bind(final ThumbnailView view, int size) {
        // Set first, so the view shows the placeholder rather than an earlier picture while the
        // load runs.
        BusinessCatalogMediaCard.setPlaceholderImage(view);
        this.card.bizProfile.load(this.media, true, request -> { }, (media, bitmap) -> {
            // A null bitmap leaves the placeholder in place.
            if (bitmap != null) {
                BusinessCatalogMediaCard.setImage(view, bitmap);
            }
        });
    }
}
