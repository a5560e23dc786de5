/*
 * Connects the GIF picker popup to a full-screen GIF search container and to the emoji search it
 * extends. The constructor installs the popup's callback. A GIF chosen in the popup is passed on
 * to gifSelectListener. A search request hides the popup and fills the GifSearchContainer with the
 * chosen source and the shared singletons. On the first request it also inflates and wires the
 * container's views. It then shows the container with a new adapter seeded with trending results,
 * logs an open event and notifies searchCallback. closeSearch and isSearchVisible treat the GIF
 * and emoji containers as one search surface.
 */
package com.mivevia.gif_search;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import app.shared.gif.stats.GifSearchHelper;

import com.gb.atnfas.GB;
import com.mivevia.ActivityLauncher;
import com.mivevia.core.AppEnvironment;
import com.mivevia.emoji.search.EmojiSearchContainer;
import com.mivevia.emoji.search.EmojiSearchController;
import com.lanvedor.fieldstats.FieldStats;
import com.lanvedor.fieldstats.events.GifSearchOpenEvent;

public final class GifSearchController extends EmojiSearchController {
    /**
     * Read at the moment of each selection, so it can be set or replaced after construction; while
     * it is null, chosen GIFs are dropped.
     */
    public GifSelectListener gifSelectListener;
    /**
     * These singletons are fetched once at construction and handed to the container on every
     * search request.
     */
    final GifSearchListener gifSearchListener = GifSearchListener.getInstance();
    final ActivityLauncher activityLauncher = ActivityLauncher.getInstance();
    final FieldStats fieldStats = FieldStats.getInstance();
    final AppEnvironment mediaLoader = AppEnvironment.getInstance();
    private final GifSearchContainer gifSearchContainer;

    public GifSearchController(GifSearchContainer gifSearchContainer, EmojiSearchContainer emojiSearchContainer, GifSearchPopup popup, Activity activity) {
        super(emojiSearchContainer, popup, activity);
        this.gifSearchContainer = gifSearchContainer;
        // Overwrites whatever callback the popup held, so this controller becomes the popup's only
        // receiver of GIF selections and search requests.
        popup.callback = new GifPanelCallback() {
            @Override
            public final void onGifSelected(GifResult gif) {
                if (gifSelectListener != null) {
                    gifSelectListener.onGifSelected(gif);
                }
            }

            @Override
            public final void onSearchRequested(GifSource source) {
                // The popup is hidden before the container is shown, so the two are never on
                // screen together.
                popup.hide();
                GifSearchContainer container = gifSearchContainer;
                GifSearchController controller = GifSearchController.this;
                GifSearchListener gifListener = GifSearchController.this.gifSearchListener;
                ActivityLauncher launcher = GifSearchController.this.activityLauncher;
                FieldStats stats = GifSearchController.this.fieldStats;
                AppEnvironment loader = GifSearchController.this.mediaLoader;
                Activity hostActivity = activity;
                // A selection made in the container first cancels the pending requests of the
                // shared GifSearchListener, then forwards the GIF to whatever gifSelectListener
                // holds at that time.
                GifSelectListener selectListener = gif -> {
                    GifSearchListener.getInstance().cancelRequests();
                    if (GifSearchController.this.gifSelectListener != null) {
                        GifSearchController.this.gifSelectListener.onGifSelected(gif);
                    }
                };
                // These fields are reassigned on every request, so a reused container always works
                // with the latest source and listener.
                container.gifSource = source;
                container.activity = hostActivity;
                container.gifSearchListener = gifListener;
                container.activityLauncher = launcher;
                container.fieldStats = stats;
                container.mediaLoader = loader;
                container.gifSelectListener = selectListener;
                // the container's views are inflated on first use only
                if (!container.inflated) {
                    // The flag is set before inflating, so the views and listeners below are
                    // attached exactly once per container.
                    container.inflated = true;
                    hostActivity.getLayoutInflater().inflate(android.arch.persistence.a.a_2.cX, container, true);
                    GB.themeView(container);
                    container.noResultsView = container.findViewById(android.arch.persistence.a.c.c_2.nw);
                    container.loadingView = container.findViewById(android.arch.persistence.a.c.c_2.rJ);
                    container.gifList = (RecyclerView) container.findViewById(android.arch.persistence.a.c.c_2.sk);
                    int dimensionPixelSize = container.getResources()
                            .getDimensionPixelSize(android.arch.persistence.a.c.bT);
                    // The grid has two columns, and the span lookup receives both the container
                    // and the manager.
                    GridLayoutManager manager = new GridLayoutManager(hostActivity, 2);
                    manager.setSpanSizeLookup(new GifFooterSpanLookup(container, manager));
                    container.gifList.setLayoutManager(manager);
                    container.gifList.setHasFixedSize(true);
                    container.gifList.addItemDecoration(new GifGridSpacing(container, dimensionPixelSize));
                    container.findViewById(android.arch.persistence.a.c.c_2.rI)
                            .setOnClickListener(new GifSearchRetryListener(container));
                    container.progressView = container.findViewById(android.arch.persistence.a.c.c_2.qe);
                    container.searchField = (EditText) container.findViewById(android.arch.persistence.a.c.c_2.sb);
                    EditText searchField = container.searchField;
                    // The hint is built from the source's name at first inflation only.
                    searchField.setHint(hostActivity.getString(android.arch.persistence.room.a_2.jH, container.gifSource.getName()));
                    GB.themeEditText(searchField);
                    container.gifList.addOnScrollListener(new GifScrollKeyboardHider(container));
                    View clearButton = container.findViewById(android.arch.persistence.a.c.c_2.dm);
                    clearButton.setOnClickListener(new GifSearchClearListener(container));
                    container.searchField.addTextChangedListener(new GifQueryWatcher(container, clearButton));
                    container.searchField.setOnTouchListener(new SearchFieldTouchListener(container));
                    container.findViewById(android.arch.persistence.a.c.c_2.ac)
                            .setOnClickListener(new GifSearchCloseListener(container, controller));
                }
                container.setVisibility(View.VISIBLE);
                container.progressView.setVisibility(View.GONE);
                container.noResultsView.setVisibility(View.GONE);
                container.loadingView.setVisibility(View.GONE);
                container.progressView.setVisibility(View.VISIBLE);
                // A fresh adapter is created on every open, so results from an earlier search are
                // not carried over; it is seeded with the source's trending results.
                container.gifAdapter = container.createAdapter();
                container.gifList.setAdapter(container.gifAdapter);
                container.gifAdapter.setResults(container.gifSource.trendingResults());
                // Clearing the stored query and the field makes a reopened search start empty, and
                // focusing the field readies it for typing.
                container.query = "";
                container.searchField.setText("");
                container.searchField.requestFocus();
                ((GifSearchHelper) null).updateSearchState(container.getContext(), false);
                GifSource currentSource = container.gifSource;
                // Each open is logged once, tagged with the provider type of the current source.
                GifSearchOpenEvent event = new GifSearchOpenEvent();
                event.provider = currentSource.getProviderType();
                stats.logEvent(event, 1);
                // searchCallback is inherited and may be null, in which case nobody is told that
                // search opened.
                if (GifSearchController.this.searchCallback != null) {
                    GifSearchController.this.searchCallback.onSearchOpened();
                }
            }
        };
    }

    @Override
    public final void closeSearch(boolean logSession) {
        // The GIF container is checked first. If both containers were visible, only the GIF one is
        // closed by this call.
        if (this.gifSearchContainer.getVisibility() == View.VISIBLE) {
            GifSearchContainer container = this.gifSearchContainer;
            container.setVisibility(View.GONE);
            // A session is logged only when a source is set. The source is then cleared, so
            // closing again does not log it twice.
            if (container.gifSource != null) {
                GifSearchHelper.logSession(container.fieldStats, container.gifSource);
            }
            container.gifSource = null;
        } else if (emojiSearchContainer.getVisibility() == View.VISIBLE) {
            emojiSearchContainer.close();
        }
        // When logSession is true, a further session for the default source is logged, whichever
        // container was closed or even if neither was visible.
        if (logSession) {
            GifSearchHelper.logSession(fieldStats, GifSource.getDefault());
        }
    }

    @Override
    public final boolean isSearchVisible() {
        // True if either search container is showing.
        return gifSearchContainer.getVisibility() == View.VISIBLE || emojiSearchContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Implemented by the anonymous class in the constructor and invoked by GifSearchPopup when a
     * GIF is picked or its search button is pressed.
     */
    public interface GifPanelCallback {
        void onGifSelected(GifResult gif);

        void onSearchRequested(GifSource source);
    }

    /**
     * Implemented by GifSearchPopup and by the lambda handed to the search container.
     */
    public interface GifSelectListener {
        void onGifSelected(GifResult gif);
    }
}
