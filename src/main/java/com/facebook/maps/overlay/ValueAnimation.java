/*
 * Wraps one ValueAnimator between two floats and keeps its current value, fraction and running
 * flag in public fields. Each frame copies the animator's value and fraction before calling the
 * single update listener. For one run, the end listener hears either onAnimationEnd or
 * onAnimationCancel, never both.
 */
package com.facebook.maps.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/** A float animation that reports each value and its end or cancellation. */
public class ValueAnimation {
    public interface UpdateListener {
        void onUpdate(ValueAnimation animation);
    }

    public interface EndListener {
        void onAnimationEnd(ValueAnimation animation);

        void onAnimationCancel(ValueAnimation animation);
    }

    protected final ValueAnimator animator;
    public float value;
    public float fraction;
    public boolean running;
    private UpdateListener updateListener;
    private EndListener endListener;
    /**
     * ValueAnimator also reports an end after a cancel, so this flag stops the end listener from
     * hearing onAnimationEnd as well.
     */
    private boolean cancelled;

    protected ValueAnimation(float from, float to) {
        // Readers see the start value before the first frame arrives.
        value = from;
        animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                value = (Float) valueAnimator.getAnimatedValue();
                fraction = valueAnimator.getAnimatedFraction();
                if (updateListener != null) {
                    updateListener.onUpdate(ValueAnimation.this);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                running = false;
                if (endListener != null) {
                    endListener.onAnimationCancel(ValueAnimation.this);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                running = false;
                if (!cancelled && endListener != null) {
                    endListener.onAnimationEnd(ValueAnimation.this);
                }
            }
        });
    }

    public static ValueAnimation ofFloat(float from, float to) {
        return new ValueAnimation(from, to);
    }

    /**
     * Only one listener is kept, and a new call replaces the old one.
     */
    public final void setUpdateListener(UpdateListener listener) {
        updateListener = listener;
    }

    public final void setEndListener(EndListener listener) {
        endListener = listener;
    }

    public final void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void start() {
        // Cleared so that a run after a cancelled one can report its end.
        cancelled = false;
        running = true;
        animator.start();
    }

    public final void cancel() {
        animator.cancel();
    }

    /** Drops the listeners once the animation has ended. */
    public final void reset() {
        // Only these fields are cleared; the animator keeps its own listeners, so the animation
        // can run again with new ones.
        updateListener = null;
        endListener = null;
    }
}
