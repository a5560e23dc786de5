/*
 * Extends the emoji popup into a three-tab panel: emoji (0), GIF (1) and sticker (2). init looks
 * up the views and builds a two-column GIF grid whose scrolling slides a header in and out. It
 * also wires the tab icons and one search button whose action depends on the selected tab. The
 * sticker panel is created only when the feature flag and the sticker dependencies are present at
 * init time. GIF results arrive through GifResultsAdapter, which switches the progress, no-results
 * and loading views. Chosen GIFs and stickers leave through callback and stickerSelectionListener.
 * show and dismiss pair the sticker panel's layout listener and cancel pending GIF requests. init
 * must run before show or reloadGifs, because those use the views it assigns.
 */
package com.mivevia.gif_search;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.mivevia.ActivityLauncher;
import com.mivevia.EmojiPopup;
import com.mivevia.EmojiPopupLayout;
import com.mivevia.config.FeatureFlags;
import com.mivevia.core.AppEnvironment;
import com.mivevia.core.AppPreferences;
import com.mivevia.emoji.RecentEmojis;
import com.mivevia.emoji.search.EmojiSearchController;
import com.mivevia.emoji.search.EmojiSearchManager;
import com.mivevia.stickers.Sticker;
import com.mivevia.stickers.StickerImageFileLoader;
import com.mivevia.stickers.StickerListCallback;
import com.mivevia.stickers.StickerManager;
import com.mivevia.stickers.StickerPack;
import com.mivevia.stickers.StickerPanel;
import com.lanvedor.fieldstats.FieldStats;
import com.lanvedor.util.AsyncTasks;
import com.lanvedor.util.SafeClickListener;

import java.util.List;

public final class GifSearchPopup extends EmojiPopup implements GifSearchController.GifSelectListener {
    public View noResultsView;
    private RecyclerView gifList;
    public View loadingView;
    private View stickerPanelContainer;
    public StickerPanel stickerPanel;
    private ImageView gifTabIcon;
    private ImageView emojiTabIcon;
    private View stickerTabMarker;
    private View emojiTabMarker;
    private View gifTabMarker;
    private View stickerTabMarkerExtra;
    /**
     * Holds 0, 1 or 2 for the emoji, GIF or sticker tab; the click handlers compare against it to
     * ignore reselection.
     */
    public int selectedTab;
    /**
     * Assigned by GifSearchController's constructor; every use is null-checked.
     */
    public GifSearchController.GifPanelCallback callback;
    /**
     * Must already be non-null when init runs, otherwise no sticker panel is built at all.
     */
    public StickerPanel.StickerSelectionCallback stickerSelectionListener;
    public ImageView stickerTabIcon;
    public View progressView;
    public GifAdapter gifAdapter;
    private View gifPanelContent;
    /**
     * Set to the default source in init; reloadGifs and the search button read it.
     */
    public GifSource gifSource;

    /**
     * Reads stickerSelectionListener at each selection, so replacing the listener after init still
     * takes effect.
     */
    private StickerPanel.StickerSelectionCallback stickerForwarder = new StickerPanel.StickerSelectionCallback() {
        @Override
        public final void onStickerSelected(Sticker sticker) {
            if (stickerSelectionListener != null) {
                stickerSelectionListener.onStickerSelected(sticker);
            }
        }
    };
    public final FieldStats fieldStats;
    public final AppEnvironment mediaLoader;
    final StickerManager stickerManager;
    private StickerImageFileLoader stickerStore;

    public GifSearchPopup(Activity activity, GifSearchListener listener, ActivityLauncher launcher, FieldStats fieldStats, RecentEmojis recentEmojis, AppEnvironment mediaLoader, EmojiPopupLayout parent, ImageButton emojiPicker, View rootView, AppPreferences Wa_Environment, StickerManager stickerManager, StickerImageFileLoader stickerStore) {
        super(activity, listener, launcher, recentEmojis, parent, emojiPicker, rootView, Wa_Environment);
        this.fieldStats = fieldStats;
        this.mediaLoader = mediaLoader;
        this.stickerManager = stickerManager;
        this.stickerStore = stickerStore;
    }

    // 0 = emoji, 1 = gif, 2 = sticker
    private void setSelectedTab(int tab) {
        // The three visibilities are computed once. For a tab of 0, 1 or 2, exactly one content
        // panel is shown; any other value hides all three.
        final int gifVis = tab == 1 ? View.VISIBLE : View.GONE;
        final int stickerVis = tab == 2 ? View.VISIBLE : View.GONE;
        final int emojiVis = tab == 0 ? View.VISIBLE : View.GONE;
        // Each tab icon switches between its selected and unselected drawable.
        emojiTabIcon.setImageResource(tab == 0 ? android.arch.persistence.a.c.b_2.a_2.Xj : android.arch.persistence.a.c.b_2.a_2.Xi);
        gifTabIcon.setImageResource(tab == 1 ? android.arch.persistence.a.c.b_2.a_2.Xu : android.arch.persistence.a.c.b_2.a_2.Xr);
        stickerTabIcon.setImageResource(tab == 2 ? android.arch.persistence.a.c.b_2.a_2.Yi : android.arch.persistence.a.c.b_2.a_2.Yh);
        gifPanelContent.setVisibility(gifVis);
        stickerPanelContainer.setVisibility(stickerVis);
        contentView.findViewById(android.arch.persistence.a.c.c_2.fz).setVisibility(emojiVis);
        emojiTabMarker.setVisibility(emojiVis);
        stickerTabMarker.setVisibility(stickerVis);
        stickerTabMarkerExtra.setVisibility(stickerVis);
        gifTabMarker.setVisibility(emojiVis);
        // Recorded last, after every view reflects the new tab.
        selectedTab = tab;
    }

    /**
     * Needs init to have run and gifSource to be non-null. It shows the progress view, empties the
     * outgoing adapter and installs a new GifResultsAdapter seeded with the trending results of
     * the current source.
     */
    public static void reloadGifs(GifSearchPopup popup) {
        popup.loadingView.setVisibility(View.GONE);
        popup.progressView.setVisibility(View.VISIBLE);
        popup.gifAdapter.setResults(null);
        popup.gifAdapter = popup.new GifResultsAdapter();
        popup.gifList.setAdapter(popup.gifAdapter);
        popup.gifAdapter.setResults(popup.gifSource.trendingResults());
    }

    @Override
    protected final void init() {
        super.init();
        selectedTab = 0;
        stickerPanelContainer = contentView.findViewById(android.arch.persistence.a.c.c_2.iu);
        gifSource = GifSource.getDefault();
        gifList = (RecyclerView) contentView.findViewById(android.arch.persistence.a.c.c_2.iv);
        gifList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The header snaps fully open or closed when scrolling stops. Example: header
                // height 200, offset 120 and last dy 15 give a target of 200. A last dy ≤ 0, or an
                // offset of 80 (≤ 100), gives a target of 0. An animation starts only when the
                // target differs from the current offset.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // snap the header fully open or closed, depending on the last scroll direction
                    int height = scrollingHeader.getHeight();
                    if (lastScrollDy <= 0 || scrollingHeader.getTopOffset() <= height / 2) {
                        height = 0;
                    }
                    if (height != scrollingHeader.getTopOffset()) {
                        scrollingHeader.startAnimation(GifSearchPopup.this.new TopOffsetAnimation(height));
                    }
                }
            }

            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy != 0) {
                    // A running snap animation is cancelled so it does not fight the finger. The
                    // offset moves by dy, and dy is kept for the idle snap.
                    Animation animation = scrollingHeader.getAnimation();
                    if (animation != null) {
                        animation.cancel();
                    }
                    scrollingHeader.setTopOffset(scrollingHeader.getTopOffset() + dy);
                    lastScrollDy = dy;
                }
            }
        });
        final int spacing = activity.getResources().getDimensionPixelSize(android.arch.persistence.a.c.bT);
        gifList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each cell is given spacing above it and to its right.
                rect.set(0, spacing, spacing, 0);
            }
        });
        progressView = contentView.findViewById(android.arch.persistence.a.c.c_2.qe);
        noResultsView = contentView.findViewById(android.arch.persistence.a.c.c_2.nw);
        loadingView = contentView.findViewById(android.arch.persistence.a.c.c_2.rJ);
        // Tapping this view reloads the trending GIFs.
        contentView.findViewById(android.arch.persistence.a.c.c_2.rI).setOnClickListener(new SafeClickListener() {
            @Override
            public final void onSafeClick(View v) {
                reloadGifs(GifSearchPopup.this);
            }
        });
        // The initial adapter is not seeded here; show() seeds it when the GIF panel is visible.
        gifAdapter = new GifResultsAdapter();
        gifList.setAdapter(gifAdapter);
        gifList.setHasFixedSize(true);
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                // Footer positions take the whole row (two spans), and every other cell takes one
                // column.
                return gifAdapter.isFooter(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        gifList.setLayoutManager(layoutManager);
        gifPanelContent = contentView.findViewById(android.arch.persistence.a.c.c_2.it);
        final View searchButton = contentView.findViewById(android.arch.persistence.a.c.c_2.sc);
        gifTabIcon = (ImageView) contentView.findViewById(android.arch.persistence.a.c.c_2.is);
        emojiTabIcon = (ImageView) contentView.findViewById(android.arch.persistence.a.c.c_2.gM);
        stickerTabIcon = (ImageView) contentView.findViewById(android.arch.persistence.a.c.c_2.up);
        gifTabMarker = contentView.findViewById(android.arch.persistence.a.c.c_2.gy);
        stickerTabMarkerExtra = contentView.findViewById(android.arch.persistence.a.c.c_2.ul);
        emojiTabMarker = contentView.findViewById(android.arch.persistence.a.c.c_2.nT);
        stickerTabMarker = contentView.findViewById(android.arch.persistence.a.c.c_2.uo);
        gifTabIcon.setVisibility(View.VISIBLE);
        emojiTabIcon.setVisibility(View.VISIBLE);
        // All four conditions must hold; otherwise stickerPanel stays null and the sticker tab
        // icon is never made visible by this code.
        if (FeatureFlags.isStickersEnabled() && stickerManager != null && stickerStore != null && stickerSelectionListener != null) {
            stickerPanel = new StickerPanel(activity.getApplicationContext(), contentView, stickerStore, stickerManager);
            stickerPanel.selectionCallback = stickerForwarder;
            // show the sticker tab once installed packs exist; with none installed, load the stickers of the default pack
            stickerManager.loadInstalledPacks(installedPacks -> {
                // With no installed packs, the available packs are loaded. Because installedPacks
                // is empty, the size check below only requires at least one available pack.
                if (installedPacks.size() == 0) {
                    AsyncTasks.execute(new StickerManager.LoadAvailablePacksTask(stickerManager, availablePacks -> {
                        if (installedPacks.size() < availablePacks.size()) {
                            for (StickerPack pack : availablePacks) {
                                // Only the pack with this fixed id has its stickers loaded.
                                if (pack.id.equals("1554174724811575")) {
                                    AsyncTasks.execute(new StickerManager.LoadStickersTask(stickerManager, new StickerListCallback() {
                                        @Override
                                        public final void onStickersLoaded(List<Sticker> stickers) {
                                            // The sticker tab appears only if that pack returned
                                            // at least one sticker, and the panel then loads and
                                            // shows them.
                                            if (stickers.size() > 0) {
                                                stickerTabIcon.setVisibility(View.VISIBLE);
                                                StickerPanel panel = stickerPanel;
                                                panel.stickerLoader.load(loaded -> panel.showStickers(loaded));
                                            }
                                        }
                                    }), new StickerPack[]{pack});
                                }
                            }
                        }
                    }));
                } else {
                    // At least one installed pack is enough to show the sticker tab.
                    stickerTabIcon.setVisibility(View.VISIBLE);
                }
            });
        }
        // On the starting emoji tab, search is offered only when the emoji search manager is
        // ready.
        searchButton.setVisibility(!emojiSearchManager.ready ? View.GONE : View.VISIBLE);
        emojiTabIcon.setOnClickListener(new SafeClickListener() {
            @Override
            public final void onSafeClick(View v) {
                // Reselecting the current tab does nothing.
                if (selectedTab != 0) {
                    setSelectedTab(0);
                    searchButton.setVisibility(!emojiSearchManager.ready ? View.GONE : View.VISIBLE);
                }
            }
        });
        gifTabIcon.setOnClickListener(new SafeClickListener() {
            @Override
            public final void onSafeClick(View v) {
                if (selectedTab != 1) {
                    setSelectedTab(1);
                    // Switching to the GIF tab always reloads trending results, and GIF search is
                    // always offered.
                    reloadGifs(GifSearchPopup.this);
                    searchButton.setVisibility(View.VISIBLE);
                }
            }
        });
        stickerTabIcon.setOnClickListener(new SafeClickListener() {
            @Override
            public final void onSafeClick(View v) {
                if (selectedTab != 2) {
                    setSelectedTab(2);
                    // The sticker tab has no search.
                    searchButton.setVisibility(View.GONE);
                }
            }
        });
        searchButton.setOnClickListener(new SafeClickListener() {
            @Override
            public final void onSafeClick(View v) {
                // A null clickGuard lets every click through. The popup collapses before any
                // search opens.
                if (clickGuard == null || clickGuard.canProceed()) {
                    collapse();
                    switch (selectedTab) {
                        case 0:
                            // Emoji search opens only when the manager is ready and a search
                            // request has been provided.
                            if (emojiSearchManager != null && emojiSearchManager.ready && emojiSearchRequest != null) {
                                EmojiSearchController.SearchRequest request = emojiSearchRequest;
                                EmojiSearchManager manager = emojiSearchManager;
                                request.controller.show(request.container, request.popup, request.activity, manager);
                            }
                            break;
                        case 1:
                            if (callback != null) {
                                // In GifSearchController this hides the popup and opens the search
                                // container for the current source.
                                callback.onSearchRequested(gifSource);
                            }
                            break;
                        // On the sticker tab the button does nothing; it is hidden there anyway.
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public final void onGifSelected(GifResult gif) {
        // Called by the GIF adapters, which receive this popup as their select listener; the popup
        // collapses before the GIF is forwarded.
        collapse();
        if (callback != null) {
            callback.onGifSelected(gif);
        }
    }

    @Override
    public final void show() {
        super.show();
        // GIFs are refetched on each show, but only while the GIF panel is the visible one.
        if (gifPanelContent.getVisibility() == View.VISIBLE) {
            reloadGifs(this);
        }
        if (stickerPanel != null) {
            StickerPanel panel = stickerPanel;
            // Registered on every show and removed in dismiss, so the two calls must stay paired.
            panel.rootView.getViewTreeObserver().addOnGlobalLayoutListener(panel.globalLayoutListener);
        }
    }

    @Override
    public final void dismiss() {
        if (gifSource != null) {
            // Pending GIF requests on the shared listener are cancelled, and the emoji search
            // listener is detached before the popup goes away.
            GifSearchListener.getInstance().cancelRequests();
        }
        if (emojiSearchManager != null) {
            emojiSearchManager.listener = null;
        }
        if (stickerPanel != null) {
            StickerPanel panel = stickerPanel;
            panel.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(panel.globalLayoutListener);
        }
        // The superclass is dismissed last, after this popup's own cleanup.
        super.dismiss();
    }

    final class GifResultsAdapter extends GifAdapter {
        public GifResultsAdapter() {
            // Builds the adapter from the popup's own dependencies, with the popup as the listener
            // for chosen GIFs.
            super(GifSearchPopup.this.activity, GifSearchPopup.this.gifSearchListener, GifSearchPopup.this.activityLauncher,
                    GifSearchPopup.this.fieldStats, GifSearchPopup.this.mediaLoader, GifSearchPopup.this,
                    GifSearchPopup.this.activity.getResources().getDimensionPixelSize(android.arch.persistence.a.c.bh));
        }

        @Override
        public final void onResultsLoaded(GifResults results) {
            super.onResultsLoaded(results);
            // After each load the progress view hides. An empty result that did not fail shows the
            // no-results view, and an empty failed result shows the loading view. Any items hide
            // both views.
            progressView.setVisibility(View.GONE);
            noResultsView.setVisibility(gifAdapter.getItemCount() == 0 && !results.failed ? View.VISIBLE : View.GONE);
            loadingView.setVisibility(gifAdapter.getItemCount() != 0 || !results.failed ? View.GONE : View.VISIBLE);
        }
    }
}
