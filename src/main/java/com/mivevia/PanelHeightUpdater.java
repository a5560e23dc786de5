/*
 * Writes each frame's int value into the panel's layout height and sets the params again so the
 * panel relays itself out at that height.
 */
package com.mivevia;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

/**
 * Applies the animated height to the panel.
 *
 */
public final class PanelHeightUpdater implements ValueAnimator.AnimatorUpdateListener {
    private final AnchoredPanel panel;

    public PanelHeightUpdater(AnchoredPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        AnchoredPanel panel = this.panel;
        // The cast holds because AnchoredPanel builds the animator with ofInt; the panel's params
        // must be FrameLayout params.
        int value = (Integer) animation.getAnimatedValue();
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) panel.getLayoutParams();
        layout.height = value;
        panel.setLayoutParams(layout);
    }
}
