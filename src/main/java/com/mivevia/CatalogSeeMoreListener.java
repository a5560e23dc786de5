/*
 * Sends the card's "see more" callback to the same gallery launch that the thumbnails use.
 */
package com.mivevia;

import android.app.Activity;

import com.mivevia.biz.BusinessProductCatalogGalleryActivity;

/**
 * "See more" on a business's catalog card opens the whole catalog.
 */
final class CatalogSeeMoreListener implements MediaCard.MediaCardListener {
    private final BusinessCatalogMediaCard card;

    CatalogSeeMoreListener(BusinessCatalogMediaCard card) {
        this.card = card;
    }

    @Override
    public void openMediaGallery() {
        // Casts the card's context to Activity, so the card has to be hosted in an activity.
        BusinessProductCatalogGalleryActivity.launch(this.card.bizCatalog, (Activity) this.card.getContext(), this.card.placeholderImage);
    }
}
