/*
 * Shows a strip of product thumbnails from a business catalog. setup must be called first: it
 * creates the BizCatalog for the given jid, hides the card and requests the first page, and each
 * page comes back through onCatalogLoaded. That callback adds a page and rebuilds every item from
 * all items kept so far, or, while pages are empty and more remain, requests the next page with
 * the returned cursor. Item clicks and thumbnail loading go to listener objects built for each
 * item with this card.
 */
package com.mivevia;

import app.res.gen.ui.drawable.Drawables;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.design.widget.AppBarLayout$1;
import android.support.design.widget.e;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mivevia.biz.BizCatalog;
import com.mivevia.biz.BizProfile;
import com.mivevia.biz.CatalogCache;
import com.mivevia.biz.MediaLoader;
import com.mivevia.conversationrow.MediaThumbnails;
import com.mivevia.data.CatalogMedia;
import com.mivevia.data.CatalogMediaRequest;
import com.mivevia.data.CatalogPage;

import java.util.ArrayList;

public class BusinessCatalogMediaCard
        extends FrameLayout {

    private MediaCard mediaCard;
    private final MediaLoader mediaLoader;
    final BizProfile bizProfile;
    final CatalogCache placeholderImage;
    /**
     * Null until setup runs, and onCatalogLoaded reads it, so loading must not start before setup.
     */
    BizCatalog bizCatalog;

    public BusinessCatalogMediaCard(Context context) {
        this(context, null);
    }

    public BusinessCatalogMediaCard(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Both shorter constructors end here, so the singletons and the inflated media card are set up
     * however the view is built.
     */
    public BusinessCatalogMediaCard(Context context, AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
        this.mediaLoader = MediaLoader.getInstance();
        this.bizProfile = BizProfile.getInstance();
        this.placeholderImage = CatalogCache.instance;
        // Inflated with attachToRoot true, so the layout becomes a child of this frame.
        this.mediaCard = (MediaCard) LayoutInflater.from(this.getContext()).inflate(AppBarLayout$1.az, this, true).findViewById(e.qW);
        this.mediaCard.setTopShadowVisibility(0);
    }

    static final void setPlaceholderImage(ThumbnailView clickableImageView) {
        clickableImageView.setImageResource(Drawables.catalogPlaceholder);
    }

    static final void setImage(ThumbnailView clickableImageView, Bitmap bitmap) {
        clickableImageView.setImageBitmap(bitmap);
    }

    /**
     * Called for every loaded page; a failed page (null) changes nothing. The page is added only
     * when the catalog or the page has items, and then the whole item list is rebuilt from every
     * page loaded so far.
     */
    final void onCatalogLoaded(CatalogMediaRequest businessProfileMediaRequest, CatalogPage mediaLoaderResult) {
        if (mediaLoaderResult == null) {
            return;
        }
        if (this.bizCatalog.items.size() != 0 || mediaLoaderResult.items.size() != 0) {
            // The card stays hidden from setup until a page with items arrives or the catalog
            // already holds items.
            this.setVisibility(View.VISIBLE);
            this.bizCatalog.addPage(mediaLoaderResult);
            ArrayList<MediaCard.Item> arrayList = new ArrayList<>();
            // Items are rebuilt from the whole catalog each time, so an earlier page's items
            // appear once in the new list, not once per page loaded.
            for (CatalogMedia catalogMedia : this.bizCatalog.items) {
                arrayList.add(new MediaCard.Item(null, null, MediaThumbnails.getThumbnail(catalogMedia.media),
                        new CatalogMediaClickListener(this, catalogMedia), new CatalogMediaThumbnailLoader(this, catalogMedia)));
            }
            this.mediaCard.setItems(arrayList, 5);
        } else if (mediaLoaderResult.paging.hasMore) {
            // Nothing to show yet, so ask for the next page
            this.mediaLoader.load(new CatalogMediaRequest(businessProfileMediaRequest.jid, mediaLoaderResult.paging.cursor, businessProfileMediaRequest.limit,
                    businessProfileMediaRequest.width, businessProfileMediaRequest.height), this::onCatalogLoaded);
        }
    }

    public void setup(String string) {
        this.bizCatalog = new BizCatalog(string);
        this.bizProfile.refresh();
        // One size is used for both width and height, so requested thumbnails are square and match
        // the card's thumbnail size.
        int n = this.mediaCard.getThumbnailPixelSize();
        this.setVisibility(View.GONE);
        // A null cursor asks for the first page; the limit of 6 is reused by every follow-up
        // request.
        this.mediaLoader.load(new CatalogMediaRequest(string, null, 6, n, n), this::onCatalogLoaded);
        this.mediaCard.setSeeMoreClickListener(new CatalogSeeMoreListener(this));
    }
}
