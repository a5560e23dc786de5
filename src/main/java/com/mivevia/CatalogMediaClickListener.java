/*
 * Click handler for a catalog thumbnail: it launches the catalog gallery activity from the card's
 * context.
 */
package com.mivevia;

import android.app.Activity;
import android.view.View;

import com.mivevia.biz.BusinessProductCatalogGalleryActivity;
import com.mivevia.data.CatalogMedia;

/**
 * A thumbnail on a business's catalog card opens the catalog.
 */
final class CatalogMediaClickListener implements View.OnClickListener {
    private final BusinessCatalogMediaCard card;
    private final CatalogMedia media;

    CatalogMediaClickListener(BusinessCatalogMediaCard card, CatalogMedia media) {
        this.card = card;
        this.media = media;
    }

    @Override
    public void onClick(View view) {
        // The card's context is cast to Activity, so the card has to sit in an activity's view
        // tree; the card's placeholder image is passed along.
        BusinessProductCatalogGalleryActivity.launch(this.card.bizCatalog, (Activity) this.card.getContext(), this.card.placeholderImage);
    }
}
