/*
 * Gives every cell half the spacing on each side, so two neighbouring cells end up a full spacing
 * apart.
 */
package com.mivevia.stickyheadersrecycler;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps the given space around each cell of a grid.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer division: an odd spacing such as 5 gives 2 on each side, so neighbours end up 4
        // apart.
        int half = this.spacing / 2;
        outRect.set(half, half, half, half);
    }
}
