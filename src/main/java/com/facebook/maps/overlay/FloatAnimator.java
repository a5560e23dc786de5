/*
 * Adds repeat control and a listener typed to FloatAnimator on top of ValueAnimation.
 * addUpdateListener wraps the listener so that it receives this FloatAnimator, and repeatCount is
 * passed to the animator only when start runs.
 */
package com.facebook.maps.overlay;

import android.animation.ValueAnimator;

/** A repeating 0..1 style animation for overlays that pulse. */
public final class FloatAnimator extends ValueAnimation {
    public interface UpdateListener {
        void onAnimationUpdate(FloatAnimator animation);
    }

    /** ValueAnimator.INFINITE (-1) repeats forever. */
    public int repeatCount;

    private FloatAnimator(float from, float to) {
        super(from, to);
    }

    public static FloatAnimator create(float from, float to) {
        return new FloatAnimator(from, to);
    }

    public void addUpdateListener(final UpdateListener listener) {
        // This replaces any earlier listener, since ValueAnimation keeps only one.
        setUpdateListener(new ValueAnimation.UpdateListener() {
            @Override
            public void onUpdate(ValueAnimation animation) {
                listener.onAnimationUpdate(FloatAnimator.this);
            }
        });
    }

    @Override
    public void start() {
        // Any negative count repeats forever, while the default 0 plays once; a change made after
        // start only applies at the next start.
        animator.setRepeatCount(repeatCount < 0 ? ValueAnimator.INFINITE : repeatCount);
        super.start();
    }
}
