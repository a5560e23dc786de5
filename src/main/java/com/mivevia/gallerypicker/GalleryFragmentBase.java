/*
 * Hosts a four-column RecyclerView whose GridAdapter reads everything through the adapter field,
 * the MediaList that createAdapter supplies. reloadItems closes the previous list, asks the
 * subclass for a new one and redraws, and onDestroy closes the last one. Each cell comes from
 * createGridItem; its tap goes to openItem and its long press to selectItem, while isItemChecked
 * decides its tint at bind time.
 */
package com.mivevia.gallerypicker;

import android.content.ContentResolver;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A grid of gallery items read from the MediaList that the subclass creates. A tap opens an item,
 * a long press selects it.
 */
public abstract class GalleryFragmentBase extends android.support.v4.app.Fragment {
    protected MediaList adapter;
    protected RecyclerView recyclerView;
    protected final GridAdapter gridView = new GridAdapter();

    protected abstract MediaList createAdapter(boolean rebuildCachedItems);

    public abstract void refresh();

    protected abstract void openItem(GalleryItem galleryItem, GalleryItemView gridItem);

    protected abstract boolean isSelectionMode();

    protected abstract boolean selectItem(GalleryItem galleryItem, GalleryItemView gridItem);

    public abstract GalleryItemView createGridItem();

    protected abstract boolean isItemChecked(int position);

    /**
     * Needs the fragment to be attached, since the resolver comes from the host activity.
     */
    protected final ContentResolver getFilter() {
        return this.getActivity().getContentResolver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        this.recyclerView = new RecyclerView(inflater.getContext());
        this.recyclerView.setId(android.arch.persistence.a.c.c_2.nt);
        // Four columns; GalleryItemView asks for thumbnails a quarter of the screen width wide to
        // match.
        this.recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 4));
        this.recyclerView.setAdapter(this.gridView);
        root.addView(this.recyclerView);
        RecyclerFastScroller fastScroller = new RecyclerFastScroller(inflater.getContext());
        fastScroller.setId(android.arch.persistence.a.c.c_2.rZ);
        root.addView(fastScroller, new FrameLayout.LayoutParams(0, 0));
        return root;
    }

    /** Replaces the item list with a fresh one and redraws the grid. */
    public void reloadItems(boolean rebuildCachedItems, boolean keepPosition) {
        if (this.adapter != null) {
            // The old list is closed before its replacement is created, so this fragment never
            // holds two open lists.
            this.adapter.close();
        }
        this.adapter = this.createAdapter(rebuildCachedItems);
        this.gridView.c();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.adapter != null) {
            this.adapter.close();
        }
    }

    public final class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /** Redraws every cell. */
        public final void c() {
            this.notifyDataSetChanged();
        }

        @Override
        public final int getItemCount() {
            // Zero while no list exists, so onBindViewHolder, which reads the list without a
            // check, is not reached before reloadItems has run.
            return GalleryFragmentBase.this.adapter == null ? 0 : GalleryFragmentBase.this.adapter.getCount();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            GalleryItemView view = GalleryFragmentBase.this.createGridItem();
            // The listeners read the view's item field when the event fires, not when they are
            // set, so a recycled cell opens or selects whatever item it was last bound to;
            // selectItem's result decides whether the long press counts as handled.
            view.setOnClickListener(v -> GalleryFragmentBase.this.openItem(((GalleryItemView) v).item, (GalleryItemView) v));
            view.setOnLongClickListener(v -> GalleryFragmentBase.this.selectItem(((GalleryItemView) v).item, (GalleryItemView) v));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GalleryItemView view = (GalleryItemView) holder.itemView;
            view.bind(GalleryFragmentBase.this.adapter.getItemAt(position));
            view.setChecked(GalleryFragmentBase.this.isItemChecked(position));
        }
    }
}
