/*
 * Shows and hides itself by animating its own height, and keeps its content view as wide as a
 * separately supplied anchor view. animateHeight starts a 250 ms ValueAnimator, and
 * PanelHeightUpdater writes each frame into the panel's layout params. The animator's start
 * callback reveals the panel and matches the width. Its end callback fixes the final height and
 * hides the panel when that height is 0. Subclasses supply the content view and the hooks called
 * when the panel is laid out again after a configuration change and when its visibility flips.
 */
package com.mivevia;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A panel that animates its height and matches its content width to an anchor view.
 *
 */
public abstract class AnchoredPanel extends FrameLayout {
    /**
     * Last target passed to animateHeight, not the live height; it starts at 0, so a first request
     * for 0 does nothing.
     */
    private int currentHeight;
    private ValueAnimator heightAnimator;
    /**
     * While null, matchAnchorWidth leaves the content alone and configuration changes are ignored.
     */
    private View anchorView;

    @TargetApi(21)
    public AnchoredPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AnchoredPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AnchoredPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchoredPanel(Context context) {
        super(context);
    }

    protected abstract View getContentView();

    /**
     * Reads the anchor's current laid-out width, so an anchor that has not been laid out yet gives
     * the content a width of 0.
     */
    public static void matchAnchorWidth(AnchoredPanel panel) {
        if (panel.anchorView != null) {
            ViewGroup.LayoutParams layout = panel.getContentView().getLayoutParams();
            layout.width = panel.anchorView.getWidth();
            panel.getContentView().setLayoutParams(layout);
        }
    }

    protected abstract void onPanelShown();

    protected abstract void onVisibilityChanged(boolean visible);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (anchorView == null || !isPanelVisible()) {
            return;
        }
        // The anchor's new width is known only after the next layout pass, so the work waits for
        // it and then unregisters, running once per change.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                matchAnchorWidth(AnchoredPanel.this);
                onPanelShown();
                if (Build.VERSION.SDK_INT < 16) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    AnchoredPanel.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    final boolean isPanelVisible() {
        return getVisibility() == View.VISIBLE;
    }

    final void animateHeight(final int height) {
        // Compared against the last requested target, so repeating a target that is still
        // animating does not restart the animation.
        if (height == currentHeight) {
            return;
        }
        currentHeight = height;

        // cancel() also fires onAnimationEnd, so the old listeners are removed first; otherwise
        // the stale end callback would apply its old height or hide the panel.
        if (heightAnimator != null) {
            heightAnimator.removeAllListeners();
            heightAnimator.cancel();
        }

        // A hidden panel grows from 0 rather than its stale height; a visible one continues from
        // where it is, e.g. from 120 mid-animation toward a new target of 300.
        heightAnimator = ValueAnimator.ofInt(
                isPanelVisible() ? getHeight() : 0,
                height);
        heightAnimator.addUpdateListener(new PanelHeightUpdater(this));
        heightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animation) {
                if (!isPanelVisible()) {
                    matchAnchorWidth(AnchoredPanel.this);
                    setVisibility(View.VISIBLE);
                    onVisibilityChanged(true);
                }
            }

            @Override
            public final void onAnimationCancel(Animator animation) {}

            @Override
            public final void onAnimationEnd(Animator animation) {
                // Sets the exact target at the end instead of relying on the last animated frame;
                // a target of 0 also hides the panel and reports it.
                LayoutParams layout = (LayoutParams) getLayoutParams();
                layout.height = height;
                setLayoutParams(layout);
                if (height == 0) {
                    setVisibility(View.GONE);
                    onVisibilityChanged(false);
                }

            }

            @Override
            public final void onAnimationRepeat(Animator animation) {}
        });
        heightAnimator.setDuration(250L);
        heightAnimator.start();
    }

    /**
     * Theme's actionBarSize in pixels, truncated to int, or 0 if the theme lacks it; recycle runs
     * even if the read throws.
     */
    int getActionBarSize() {
        TypedArray actionBarSize = getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        float result;
        try {
            result = actionBarSize.getDimension(0, 0.0f);
        } finally {
            actionBarSize.recycle();
        }
        return (int) result;
    }

    /**
     * Applies the width at once; it is applied again when the panel opens from hidden and after
     * configuration changes.
     */
    public void setAnchorWidthView(View anchorView) {
        this.anchorView = anchorView;
        matchAnchorWidth(this);
    }
}
