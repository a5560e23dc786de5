/*
 * createAnimator takes ChangeBounds' animator and plays it together with a circular reveal on the
 * end view. The reveal grows from radius 0 to half the diagonal when entering, and shrinks back to
 * 0 when leaving. With fade, it also starts an alpha animation on the view itself, separate from
 * the returned animator.
 */
package com.mivevia.transition;

import android.animation.Animator;
import android.transition.ChangeBounds;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

/**
 * Moves a shared element to its new bounds and reveals it in a growing circle from its centre
 * (entering) or hides it in a shrinking one (leaving).
 */
public class CircularRevealTransition extends ChangeBounds {
    private final boolean entering;
    private final boolean fade;

    public CircularRevealTransition(boolean entering, boolean fade) {
        this.entering = entering;
        this.fade = fade;
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        Animator bounds = super.createAnimator(sceneRoot, startValues, endValues);
        // Without end values there is no view to reveal, so only the bounds animator, possibly
        // null, is returned.
        if (endValues == null) {
            return bounds;
        }
        View view = endValues.view;
        int width = view.getWidth();
        int height = view.getHeight();
        // Half the diagonal reaches the corners from the centre: a 300 by 400 view gives radius
        // 250.
        float radius = (float) Math.hypot(width, height) / 2f;
        Animator reveal = ViewAnimationUtils.createCircularReveal(view, width / 2, height / 2, this.entering ? 0f : radius, this.entering ? radius : 0f);
        if (this.fade) {
            view.setAlpha(this.entering ? 0f : 1f);
            // The alpha runs on the view's own animator, not inside the returned set. A negative
            // getDuration means none was set, so 300 ms is used.
            view.animate().alpha(this.entering ? 1f : 0f).setDuration(getDuration() < 0 ? 300 : getDuration());
        }
        // ChangeBounds returns null when the bounds don't change, and then only the reveal runs.
        if (bounds == null) {
            return reveal;
        }
        android.animation.AnimatorSet set = new android.animation.AnimatorSet();
        set.playTogether(bounds, reveal);
        return set;
    }
}
