/*
 * Feeds a RecyclerView grid from one GifResults request at a time. setResults cancels the previous
 * request, empties the grid and starts the new request with this adapter as its target. GifResults
 * then calls onResultsLoaded from the main thread, which replaces the whole item list. Each cell
 * is a light-gray ImageView cellSize pixels tall, and a click on it passes that cell's GifResult
 * to the select listener.
 */
package com.mivevia.gif_search;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivevia.ActivityLauncher;
import com.mivevia.core.AppEnvironment;
import com.lanvedor.fieldstats.FieldStats;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of GIF results, each cell a square of the given size; a tap hands its GIF to the select
 * listener. Position itemCount is the footer.
 */
public class GifAdapter extends RecyclerView.Adapter<GifAdapter.GifViewHolder> {
    final Activity activity;
    final GifSearchListener gifSearchListener;
    final ActivityLauncher activityLauncher;
    final FieldStats fieldStats;
    final AppEnvironment mediaLoader;
    final GifSearchController.GifSelectListener selectListener;
    final int cellSize;
    /**
     * The GIFs the grid shows; the list is always replaced whole and never appended across
     * requests.
     */
    private final List<GifResult> items = new ArrayList<>();
    /**
     * The request now shown, kept so that the next setResults can cancel it and stop its callback
     * from reaching this adapter.
     */
    private GifResults results;

    public GifAdapter(Activity activity, GifSearchListener gifSearchListener, ActivityLauncher activityLauncher, FieldStats fieldStats,
                      AppEnvironment mediaLoader, GifSearchController.GifSelectListener selectListener, int cellSize) {
        this.activity = activity;
        this.gifSearchListener = gifSearchListener;
        this.activityLauncher = activityLauncher;
        this.fieldStats = fieldStats;
        this.mediaLoader = mediaLoader;
        this.selectListener = selectListener;
        this.cellSize = cellSize;
    }

    /** Takes a new request (null drops the current one) and shows its GIFs once loaded. */
    public void setResults(GifResults newResults) {
        if (results != null) {
            // Cancelling clears the old request's adapter, so a slow earlier fetch cannot
            // overwrite the new query's items.
            results.cancel();
        }
        results = newResults;
        // The grid goes empty while the new request runs; if that request has already loaded, load
        // calls onResultsLoaded before returning.
        items.clear();
        notifyDataSetChanged();
        if (newResults != null) {
            newResults.load(this);
        }
    }

    /**
     * Copies the loaded items instead of keeping the request's list. A failed fetch leaves that
     * list empty, so the grid stays empty.
     */
    public void onResultsLoaded(GifResults loaded) {
        items.clear();
        items.addAll(loaded.items);
        notifyDataSetChanged();
    }

    public boolean isFooter(int position) {
        // True for any position at or past the last GIF; for example, with 12 items, position 12
        // counts as the footer.
        return position >= items.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public GifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(activity);
        // The width fills the grid column and the height is fixed at cellSize pixels.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
        view.setBackgroundColor(Color.LTGRAY);
        return new GifViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GifViewHolder holder, int position) {
        // The listener is replaced on every bind, so a recycled holder always reports the GIF it
        // shows now.
        final GifResult gif = items.get(position);
        holder.itemView.setContentDescription(gif.id);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.onGifSelected(gif);
            }
        });
    }

    static final class GifViewHolder extends RecyclerView.ViewHolder {
        GifViewHolder(View itemView) {
            super(itemView);
        }
    }
}
