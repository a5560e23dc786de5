/*
 * Serves a cursor to RecyclerView. Subclasses bind one row per cursor position, and swapCursor
 * replaces the data and closes the replaced cursor.
 */
package com.mivevia;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter over a cursor, one item a row; swapping the cursor closes the old one.
 */
public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null before the first swap; getItemCount then reports 0.
     */
    protected Cursor cursor;

    protected CursorRecyclerAdapter(Context context) {
    }

    public abstract void onBindCursorViewHolder(RecyclerView.ViewHolder holder, Cursor cursor);

    /** Returns the old cursor, closed. */
    public Cursor swapCursor(Cursor newCursor) {
        Cursor old = this.cursor;
        if (old == newCursor) {
            return old;
        }
        this.cursor = newCursor;
        notifyDataSetChanged();
        if (old != null) {
            old.close();
        }
        return old;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position the cursor cannot reach leaves the holder unbound.
        if (cursor.moveToPosition(position)) {
            onBindCursorViewHolder(holder, cursor);
        }
    }

    @Override
    public int getItemCount() {
        // Null and closed cursors both count as empty, so a closed cursor never gets read.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }
}
