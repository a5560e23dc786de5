/*
 * A static-only helper that always sets the given control to GONE, which, unlike INVISIBLE, also
 * frees its space in the layout.
 */
package com.lanvedor.filter;

import android.view.View;

/** A preview without image filters (a video) hides the filter control. */
public final class FilterViewHelper {
    private FilterViewHelper() {
    }

    public static void configure(View filterControl) {
        filterControl.setVisibility(View.GONE);
    }
}
