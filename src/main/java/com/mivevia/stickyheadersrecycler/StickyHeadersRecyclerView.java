/*
 * Draws group headers for a list whose adapter implements HeaderAdapter, without adding them as
 * items. HeaderDecoration's getItemOffsets reserves a header's height above each item that starts
 * a group. Its onDrawOver then paints each visible header in that gap, and paints the top item's
 * header pinned at the top until the next header pushes it up. getHeaderPosition maps an item to
 * its group by summing counts, and every header is drawn through one reused ViewHolder that is
 * rebound each time.
 */
package com.mivevia.stickyheadersrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A list whose adapter groups its items under headers: each group's header is drawn above its
 * first item, and the header of the top item stays at the top while its group scrolls, pushed up
 * by the next one.
 */
public class StickyHeadersRecyclerView extends RecyclerView {
    /** Header i heads the next getHeaderItemCount(i) items; the counts add up to the items. */
    public interface HeaderAdapter {
        RecyclerView.ViewHolder onCreateHeaderViewHolder(android.view.ViewGroup parent);

        void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

        int getHeaderCount();

        int getHeaderItemCount(int position);

        long getHeaderId(int position);
    }

    private RecyclerView.ViewHolder headerHolder;

    public StickyHeadersRecyclerView(Context context) {
        this(context, null);
    }

    public StickyHeadersRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(new HeaderDecoration());
    }

    /** The header of the item at the adapter position, or -1. */
    public final int getHeaderPosition(int itemPosition) {
        // The adapter must implement HeaderAdapter, and the decoration checks that before calling.
        // The loop sums counts until the sum passes itemPosition: with counts 3 and 2, items 0–2
        // get header 0, items 3–4 get header 1, and item 5 or beyond gives -1.
        HeaderAdapter adapter = (HeaderAdapter) getAdapter();
        int first = 0;
        for (int header = 0; header < adapter.getHeaderCount(); header++) {
            first += adapter.getHeaderItemCount(header);
            if (itemPosition < first) {
                return header;
            }
        }
        return -1;
    }

    final boolean startsGroup(int itemPosition) {
        int header = getHeaderPosition(itemPosition);
        // An item starts a group when it has a header and is either the first item or has a
        // different header from the item before it. With counts 3 and 2, those are items 0 and 3.
        return header >= 0 && (itemPosition == 0 || getHeaderPosition(itemPosition - 1) != header);
    }

    /** The header's view, bound and laid out to the list's width. */
    public final View getHeaderView(int header) {
        HeaderAdapter adapter = (HeaderAdapter) getAdapter();
        // One holder is made lazily and rebound for every header, so the returned view only holds
        // until the next call.
        if (headerHolder == null) {
            headerHolder = adapter.onCreateHeaderViewHolder(this);
        }
        adapter.onBindHeaderViewHolder(headerHolder, header);
        View view = headerHolder.itemView;
        // The view is measured exactly to the list's width and with unbounded height, so it takes
        // its natural height. It is laid out at 0,0 because it is only ever drawn by translating
        // the canvas.
        view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    private static void draw(Canvas canvas, View header, int top) {
        // save and restore keep the translation from reaching later drawing on the same canvas.
        canvas.save();
        canvas.translate(0, top);
        header.draw(canvas);
        canvas.restore();
    }

    final class HeaderDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (getAdapter() instanceof HeaderAdapter && position != NO_POSITION && startsGroup(position)) {
                // The gap above the group's first item equals the header's height, so onDrawOver
                // can draw the header there.
                outRect.top = getHeaderView(getHeaderPosition(position)).getHeight();
            }
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            if (!(getAdapter() instanceof HeaderAdapter) || getChildCount() == 0) {
                return;
            }
            // The sticky header belongs to the first attached child, the topmost item on screen.
            int stickyHeader = getHeaderPosition(getChildAdapterPosition(getChildAt(0)));
            int stickyBottomLimit = Integer.MAX_VALUE;
            for (int index = 0; index < getChildCount(); index++) {
                View child = getChildAt(index);
                int position = getChildAdapterPosition(child);
                if (position != NO_POSITION && startsGroup(position)) {
                    View header = getHeaderView(getHeaderPosition(position));
                    // This places the header right above its group's first item, in the gap
                    // getItemOffsets left.
                    int top = child.getTop() - header.getHeight();
                    // The sticky header is skipped here and drawn last. Every other header's top
                    // becomes a limit that the sticky header must stay above.
                    if (getHeaderPosition(position) != stickyHeader) {
                        stickyBottomLimit = Math.min(stickyBottomLimit, top);
                        draw(canvas, header, top);
                    }
                }
            }
            if (stickyHeader >= 0) {
                View header = getHeaderView(stickyHeader);
                // The header stays at 0 until the next header comes within its height. For
                // example, height 40 with the next top at 25 draws it at -15, sliding it up. With
                // no other header the limit stays at Integer.MAX_VALUE, so it stays at 0.
                draw(canvas, header, Math.min(0, stickyBottomLimit - header.getHeight()));
            }
        }
    }
}
