/*
 * A plain view that shifts itself down as the app bar scrolls up: an offset of -120 gives a
 * translation of 120, so it moves by as much as the bar has scrolled. Its coordinatorLayout and
 * appBarLayout fields are public for the code that wires it up.
 */
package com.mivevia.gallerypicker;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

/** The gallery's scroll handle; it follows the app bar as that collapses. */
public final class RecyclerFastScroller extends View implements AppBarLayout.OnOffsetChangedListener {
    public CoordinatorLayout coordinatorLayout;
    public AppBarLayout appBarLayout;

    public RecyclerFastScroller(Context context) {
        super(context);
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        this.setTranslationY(-verticalOffset);
    }
}
