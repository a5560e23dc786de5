/*
 * Runs once, after a layout pass that includes the title. It unregisters itself, keeps a copy of
 * the current configuration on the panel, then asks the panel to recompute the peek height.
 */
package com.lanvedor.filter;

import android.content.res.Configuration;
import android.view.ViewTreeObserver;

/**
 * Once the title is laid out, the collapsed sheet's height is set from it, and the configuration
 * it was laid out in is kept.
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final FilterPanel panel;

    public GlobalLayoutListener(FilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onGlobalLayout() {
        // Global layout fires on every layout pass, so removing the listener first keeps the work
        // to a single run.
        panel.titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // This is a copy, so later changes to the resources' configuration object don't alter the
        // stored one.
        panel.lastConfiguration = new Configuration(panel.rootView.getResources().getConfiguration());
        panel.updatePeekHeight();
    }
}
