/*
 * A RecyclerView whose top fading edge strength is forced to zero, so only the bottom edge fades;
 * the three constructors just pass through to RecyclerView's.
 */
package com.mivevia.stickers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A recyclerview that only fades the bottom edge.
 */
public class BottomFadeRecyclerView extends RecyclerView {

    /**
     * Zero strength means no top fade is drawn, whatever the scroll position.
     */
    @Override
    protected float getTopFadingEdgeStrength() {
        return 0f;
    }

    public BottomFadeRecyclerView(Context context) {
        super(context);
    }

    public BottomFadeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomFadeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
