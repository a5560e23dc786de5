/*
 * Each click reads the panel's current state and sets the opposite, so two quick taps return it to
 * where it started.
 */
package com.lanvedor.filter;

import android.view.View;

/**
 * A tap on the filter sheet opens its list, or closes it when open.
 */
public final class PanelClickListener implements View.OnClickListener {
    private final FilterPanel panel;

    public PanelClickListener(FilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        panel.setExpanded(!panel.isExpanded());
    }
}
