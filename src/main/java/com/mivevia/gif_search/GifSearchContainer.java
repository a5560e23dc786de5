/*
 * Holds the GIF search screen's collaborators and views as public fields, and runs each search.
 * search() resets the status views, drops the old adapter's request and installs a fresh adapter.
 * That adapter's onResultsLoaded chooses between the grid, the no-results view and the failure
 * view. The views and collaborators must be set before search() is called, since it uses them
 * without checks.
 */
package com.mivevia.gif_search;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.mivevia.ActivityLauncher;
import com.mivevia.core.AppEnvironment;
import com.lanvedor.fieldstats.FieldStats;

/**
 * The full-screen GIF search that GifSearchController opens over the chat: a search field and a
 * grid of results. Its views are inflated on the first open.
 */
public final class GifSearchContainer extends FrameLayout {
    public GifSource gifSource;
    public Activity activity;
    public GifSearchListener gifSearchListener;
    public ActivityLauncher activityLauncher;
    public FieldStats fieldStats;
    public AppEnvironment mediaLoader;
    public GifSearchController.GifSelectListener gifSelectListener;
    public boolean inflated;
    public View noResultsView;
    public View loadingView;
    public RecyclerView gifList;
    public View progressView;
    public EditText searchField;
    public GifAdapter gifAdapter;
    /**
     * The last trimmed query; it starts empty, so the first search shows trending GIFs.
     */
    public String query = "";

    public GifSearchContainer(Context context) {
        super(context);
    }

    public GifSearchContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** An adapter whose loaded results update the progress, no-results and retry views. */
    public GifAdapter createAdapter() {
        // The cell size is read from a dimension resource each time an adapter is created.
        return new GifAdapter(activity, gifSearchListener, activityLauncher, fieldStats, mediaLoader, gifSelectListener,
                getResources().getDimensionPixelSize(android.arch.persistence.a.c.bh)) {
            @Override
            public void onResultsLoaded(GifResults results) {
                super.onResultsLoaded(results);
                progressView.setVisibility(View.GONE);
                // With nothing to show, noResultsView appears when the fetch worked and
                // loadingView when it failed. When there are items, both stay hidden.
                noResultsView.setVisibility(getItemCount() == 0 && !results.failed ? View.VISIBLE : View.GONE);
                loadingView.setVisibility(getItemCount() == 0 && results.failed ? View.VISIBLE : View.GONE);
            }
        };
    }

    /** Shows the results of the current query, or the trending GIFs when it is empty. */
    void search() {
        // Until the new request reports back, only the progress view shows.
        noResultsView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        // Cancels the old adapter's request, so its late result cannot reach the replaced adapter
        // or the shared status views.
        gifAdapter.setResults(null);
        // Each search gets its own adapter, so nothing bound to the previous one carries over.
        gifAdapter = createAdapter();
        gifList.setAdapter(gifAdapter);
        // An empty query shows trending GIFs; the watcher trims "  " to "", which also shows
        // trending.
        gifAdapter.setResults(query.length() == 0 ? gifSource.trendingResults() : gifSource.search(query));
    }
}
