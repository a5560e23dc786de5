/*
 * Keeps the gallery adapter and one catalog item. On a click it asks the adapter's activity to
 * view the item's picture URL with ACTION_VIEW, leaving it to whichever app handles such URLs. An
 * item without media or a URL ignores the click.
 */
package com.mivevia.biz;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mivevia.data.CatalogMedia;

/**
 * A tapped catalog item opens its picture.
 */
final class CatalogItemClickListener implements View.OnClickListener {
    private final BusinessProductCatalogGalleryActivity.CatalogGalleryAdapter adapter;
    private final CatalogMedia media;

    CatalogItemClickListener(BusinessProductCatalogGalleryActivity.CatalogGalleryAdapter adapter, CatalogMedia media) {
        this.adapter = adapter;
        this.media = media;
    }

    @Override
    public void onClick(View view) {
        if (this.media.media != null && this.media.media.url != null) {
            this.adapter.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.media.media.url)));
        }
    }
}
