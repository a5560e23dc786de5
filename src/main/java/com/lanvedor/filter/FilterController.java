/*
 * Builds the panel's filter list, one TextView a filter, and applies the filter that is picked.
 * select is the single path for changing the filter: both a tapped entry and a side fling in
 * FilterPanel reach it, so the image, the title and the listener are updated together.
 */
package com.lanvedor.filter;

import android.view.View;
import android.widget.TextView;

/**
 * Fills the filter list of the panel's sheet, one entry a filter, and applies the one picked.
 */
public final class FilterController {
    private final FilterPanel panel;

    public FilterController(FilterPanel panel) {
        this.panel = panel;
        // Old entries are cleared first, so building a second controller for the same panel does
        // not duplicate the list.
        panel.selectorView.removeAllViews();
        for (int index = 0; index < FilterPanel.FILTER_NAMES.length; index++) {
            // A final copy of the index, so each click handler keeps its own filter rather than
            // the loop's last value.
            final int filter = index;
            TextView entry = new TextView(panel.rootView.getContext());
            entry.setText(FilterPanel.FILTER_NAMES[index]);
            // Padding is in raw pixels, not density-independent units.
            entry.setPadding(24, 24, 24, 24);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(filter);
                }
            });
            panel.selectorView.addView(entry);
        }
    }

    /** Applies the filter, names it in the title and reports it saved. */
    public final void select(int filterIndex) {
        // filterIndex must be set first, because applyFilter and refreshTitle both read it; it
        // must lie between 0 and FILTER_NAMES.length - 1, or refreshTitle throws
        // ArrayIndexOutOfBoundsException when a title is set.
        panel.filterIndex = filterIndex;
        panel.applyFilter();
        panel.refreshTitle();
        panel.listener.onFilterSaved();
    }
}
