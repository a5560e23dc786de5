/*
 * A one-shot global-layout listener. On the first layout pass after it is added, it removes
 * itself, stores the new configuration on the panel and recomputes the sheet's peek height from
 * the now-measured title.
 */
package com.lanvedor.filter;

import android.content.res.Configuration;
import android.view.ViewTreeObserver;

/**
 * After a configuration change is laid out, the collapsed sheet's height is set again from the
 * title and the new configuration is kept.
 */
public final class ConfigurationListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final FilterPanel panel;
    private final Configuration configuration;

    public ConfigurationListener(FilterPanel panel, Configuration configuration) {
        this.panel = panel;
        this.configuration = configuration;
    }

    @Override
    public final void onGlobalLayout() {
        // Removed first, so later layout passes do not repeat this; it must have been added
        // through titleView's observer for this removal to match.
        panel.titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        panel.lastConfiguration = configuration;
        // Run after layout because updatePeekHeight reads titleView.getHeight(), which holds the
        // new size only once layout is done.
        panel.updatePeekHeight();
    }
}
