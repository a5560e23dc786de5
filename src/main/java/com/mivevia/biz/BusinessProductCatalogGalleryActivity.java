/*
 * Full-screen grid of a business catalog's images, followed by one footer cell, with further pages
 * loaded as the user scrolls. The catalog is handed over through the shared CatalogCache: launch
 * stores it and passes the key in the intent, onCreate reads it back, and onDestroy removes it
 * only when the activity is finishing, so a recreated activity can still find it. The grid is
 * built on the first layout pass because the column count depends on the measured width. A scroll
 * listener asks the adapter for more pages, and the adapter tracks thumbnail requests so onDestroy
 * can cancel them before stopping the loader.
 */
package com.mivevia.biz;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout$1;
import android.support.design.widget.FloatingActionButton$1;
import android.support.design.widget.b_2$5;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.mivevia.BaseActivity2;
import com.mivevia.conversationrow.TransitionNames;
import com.mivevia.data.CatalogMedia;
import com.mivevia.data.CatalogMediaRequest;
import com.mivevia.data.ContactInfo;
import com.mivevia.data.ContactStore;
import com.mivevia.gallerypicker.SquareImageView;
import com.mivevia.stickyheadersrecycler.GridSpacingDecoration;
import com.lanvedor.util.Asserts;

import java.util.HashSet;
import java.util.Set;

public class BusinessProductCatalogGalleryActivity extends BaseActivity2 {
    /**
     * Public because the anonymous layout and scroll listeners use it.
     */
    public RecyclerView recyclerView;
    private BizCatalog catalog;
    private final ContactStore chatStore = ContactStore.getInstance();
    private final CatalogCache cache = CatalogCache.INSTANCE;

    /**
     * Holds the footer cell that follows the last catalog image.
     */
    static final class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Remembers the bound media and its thumbnail request so that rebinding to other media can
     * cancel the old load.
     */
    static final class ImageViewHolder extends RecyclerView.ViewHolder {
        CatalogMedia item;
        SquareImageView image;
        BizProfile.Request request;

        public ImageViewHolder(SquareImageView image) {
            super(image);
            this.image = image;
        }
    }

    /**
     * Positions 0 to size-1 show catalog images and position size shows the footer.
     */
    static final class CatalogGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final CatalogCache cache = CatalogCache.INSTANCE;
        /**
         * Set before a page is requested, so later loadMore calls do nothing until it is cleared
         * again.
         */
        boolean loadRequested;
        final BizProfile thumbnailLoader = BizProfile.getInstance();
        BusinessProductCatalogGalleryActivity activity;
        private final MediaLoader mediaLoader = MediaLoader.getInstance();
        final BizCatalog catalog;
        /**
         * Thumbnail loads that have been started and not yet removed; the completion listener
         * receives this set, and onDestroy cancels whatever remains in it.
         */
        Set<BizProfile.Request> pendingRequests;
        private int thumbSize;

        CatalogGalleryAdapter(BizCatalog catalog1, int thumbSize1, BusinessProductCatalogGalleryActivity activity2) {
            thumbSize = thumbSize1;
            activity = activity2;
            catalog = catalog1;
            pendingRequests = new HashSet<>();
            // The thumbnail loader is started here and stopped in onDestroy.
            thumbnailLoader.start();
        }

        @Override
        public final int getItemCount() {
            // The extra item is the footer; for example, 10 catalog items give a count of 11, with
            // the footer at position 10.
            return catalog.items.size() + 1;
        }

        @Override
        public final int getItemViewType(int position) {
            return position < catalog.items.size() ? 0 : 1;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                SquareImageView image = new SquareImageView(activity);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new ImageViewHolder(image);
            }
            return new PlaceholderViewHolder(LayoutInflater.from(activity).inflate(AppBarLayout$1.aB, parent, false));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position < catalog.items.size()) {
                CatalogMedia media = catalog.items.get(position);
                ImageViewHolder viewHolder = (ImageViewHolder) holder;
                BizProfile bizProfile = thumbnailLoader;
                Set<BizProfile.Request> pendingSet = pendingRequests;
                CatalogItemClickListener clickListener = new CatalogItemClickListener(this, media);
                // Rebinding a holder to the same media id keeps its running load. A new id cancels
                // the previous request first, so a recycled view cannot show a stale thumbnail.
                if (viewHolder.item == null || !viewHolder.item.id.equals(media.id)) {
                    viewHolder.item = media;
                    viewHolder.image.setTag(media.id);
                    if (viewHolder.request != null) {
                        pendingSet.remove(viewHolder.request);
                        bizProfile.cancel(viewHolder.request);
                    }
                    viewHolder.request = bizProfile.load(media, true, new ThumbnailCompletionListener(viewHolder, pendingSet), new ThumbnailDisplayCallback(viewHolder));
                    viewHolder.image.setOnClickListener(clickListener);
                    android.support.v4.view.ViewCompat.setTransitionName(viewHolder.image, TransitionNames.forMediaId(media.id));
                    pendingSet.add(viewHolder.request);
                }
            }
        }

        @Override
        public final long getItemId(int position) {
            // With stable ids enabled, each image uses its position as its id and the footer uses
            // -1.
            return position < catalog.items.size() ? (long) position : -1;
        }

        public final void loadMore() {
            if (catalog.paging.hasMore) {
                if (!loadRequested) {
                    loadRequested = true;
                    // Requests 24 items from the current paging cursor, with thumbnails sized as
                    // square grid cells.
                    mediaLoader.load(new CatalogMediaRequest(catalog.jid, catalog.paging.cursor, Integer.valueOf(24), Integer.valueOf(thumbSize), Integer.valueOf(thumbSize)), new CatalogPageCallback(this));
                }
            }
        }
    }

    public static final void launch(BizCatalog catalog, Activity activity, CatalogCache cache) {
        Intent intent = new Intent(activity, BusinessProductCatalogGalleryActivity.class);
        // Only the cache key travels in the intent; the catalog itself stays in the cache.
        intent.putExtra("cache_jid", cache.put(catalog));
        activity.startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Rounds to the nearest whole column: a width of 1000 with 300-pixel cells gives
                // (1000+150)/300 = 3, a width of 1100 gives 4, and the result is never below 1.
                int cellWidth = getResources().getDimensionPixelSize(b_2$5.bw);
                ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(Math.max(1, (recyclerView.getMeasuredWidth() + (cellWidth / 2)) / cellWidth));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails if the cache no longer holds the entry for the intent's key.
        catalog = Asserts.notNull(this.cache.get(getIntent().getStringExtra("cache_jid")));
        setContentView(AppBarLayout$1.aA);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        Asserts.notNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The title uses the contact's name, then its jid, and falls back to a resource when the
        // contact is unknown.
        ContactInfo contact = chatStore.findContact(catalog.jid);
        if (contact != null) {
            if (contact.name != null) {
                actionBar.setTitle(contact.name);
            } else {
                actionBar.setTitle(contact.jid);
            }
        } else {
            actionBar.setTitle(FloatingActionButton$1.aJ);
        }
        recyclerView = (RecyclerView) Asserts.notNull(findViewById(android.support.design.widget.e.bf));
        // Setup waits for the first layout so the measured width is known; the listener removes
        // itself so it runs only once.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int cellWidth = getResources().getDimensionPixelSize(b_2$5.bw);
                int sectionWidth = getResources().getDimensionPixelSize(b_2$5.bv);
                recyclerView.addItemDecoration(new GridSpacingDecoration(sectionWidth));
                int width = recyclerView.getMeasuredWidth();
                int column = Math.max(1, (width + (cellWidth / 2)) / cellWidth);
                GridLayoutManager layoutManager = new GridLayoutManager(BusinessProductCatalogGalleryActivity.this, column);
                CatalogGalleryAdapter adapter = new CatalogGalleryAdapter(catalog, cellWidth, BusinessProductCatalogGalleryActivity.this);
                // The first page is requested before the adapter is attached, so loading starts
                // without waiting for a scroll.
                adapter.loadMore();
                adapter.setHasStableIds(true);
                recyclerView.setAdapter(adapter);
                // Catalog images take one cell; the trailing footer spans the whole row.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public final int getSpanSize(int position) {
                        CatalogGalleryAdapter catalogGalleryAdapter = adapter;
                        int spanCount = layoutManager.getSpanCount();
                        return position < catalogGalleryAdapter.catalog.items.size() ? 1 : spanCount;
                    }
                });
                recyclerView.setLayoutManager(layoutManager);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleCount;
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    visibleCount = adapter.getItemCount();
                } else {
                    visibleCount = 0;
                }
                // Holds the number of items after the visible ones: 30 items, first visible at 6
                // and 12 children leave 12, which with 3 columns is more than 6, so nothing is
                // loaded.
                int lastVisibleItemPosition = visibleCount - (firstVisibleItemPosition + layoutManager.getChildCount());
                // The variable is reused to hold the column count.
                visibleCount = layoutManager.getSpanCount();
                // Request the next page once no more than two rows remain below the visible ones.
                if (lastVisibleItemPosition <= (visibleCount << 1)) {
                    ((CatalogGalleryAdapter) recyclerView.getAdapter()).loadMore();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CatalogGalleryAdapter adapter = (CatalogGalleryAdapter) recyclerView.getAdapter();
        // Outstanding thumbnail loads are cancelled before the loader is stopped.
        for (BizProfile.Request request : adapter.pendingRequests) {
            adapter.thumbnailLoader.cancel(request);
        }
        adapter.pendingRequests.clear();
        adapter.thumbnailLoader.stop();
        recyclerView.setAdapter(null);
        // A configuration change also destroys the activity, so the cache entry is kept for the
        // recreated activity unless the activity is really finishing.
        if (isFinishing()) {
            this.cache.remove(getIntent().getStringExtra("cache_jid"));
        }
    }
}
