/*
 * Clips a frame layout to a circle whose radius is driven by an animation. RevealAnimation
 * recomputes the radius on each frame and invalidates. dispatchDraw then clips to that circle and
 * fills it before drawing the children. A negative radius means no animation is shaping the view,
 * and the children draw unclipped. conceal() runs the shrinking animation and resets that state
 * when it ends. The centre must be set with setRevealCenter before an animation runs.
 */
package com.mivevia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

/**
 * The frame of the attachment popup: it opens as a circle growing from (centerX, centerY) and
 * closes as the circle shrinking back. Below API 21 it draws the circle itself (RevealAnimation),
 * in its colour, clipping its children to it.
 */
public class CircularRevealView extends FrameLayout {
    public int centerX, centerY;
    public int duration = 300;
    public RevealAnimation revealAnimation;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    /**
     * -1 means no circle is in effect. dispatchDraw draws plainly until an animation sets a radius
     * of 0 or more.
     */
    private float radius = -1;

    public CircularRevealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No circle colour until one is given: the choices show through.
        this.paint.setColor(0);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setRevealCenter(int x, int y) {
        this.centerX = x;
        this.centerY = y;
    }

    public void setColor(int color) {
        this.paint.setColor(color);
    }

    public void playAnimation(Animation animation) {
        startAnimation(animation);
    }

    /** Closes the circle; the view is hidden once it is shut. */
    public void conceal() {
        // Stops any running animation first, so its applyTransformation no longer writes the
        // shared radius alongside this one.
        clearAnimation();
        this.revealAnimation = new RevealAnimation(true);
        this.revealAnimation.setDuration(this.duration);
        this.revealAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.INVISIBLE);
                // Back to -1, so a later showing draws in full instead of staying clipped to the
                // last, zero-sized circle.
                radius = -1;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(this.revealAnimation);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (this.radius < 0) {
            super.dispatchDraw(canvas);
            return;
        }
        this.clip.reset();
        this.clip.addCircle(this.centerX, this.centerY, this.radius, Path.Direction.CW);
        // The save/restore pair limits the clip to this draw, so it does not stay on the canvas
        // for whatever draws after this view.
        canvas.save();
        canvas.clipPath(this.clip);
        // The circle is filled under the children in the paint's colour, which stays transparent
        // until setColor is called.
        canvas.drawCircle(this.centerX, this.centerY, this.radius, this.paint);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /** Grows the circle from nothing to the farthest corner (conceal: the reverse). */
    public final class RevealAnimation extends Animation {
        private final boolean conceal;

        public RevealAnimation(boolean conceal) {
            this.conceal = conceal;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // This is the distance to the farthest corner, so the full circle covers the whole
            // view. In a 100 by 200 view with the centre at (20, 50), it is hypot(80, 150) = 170.
            float max = (float) Math.hypot(Math.max(centerX, getWidth() - centerX), Math.max(centerY, getHeight() - centerY));
            // Grows from 0 to max, or shrinks from max to 0 when concealing. At interpolated time
            // 0.5 the radius is half of max either way.
            radius = max * (this.conceal ? 1 - interpolatedTime : interpolatedTime);
            invalidate();
        }
    }
}
