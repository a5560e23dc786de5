/* Stands in for the Leonids particle library (com.plattysoft.leonids.ParticleSystem), which no registry
 * reachable here serves, with only the members the overlays call. emit() lays a view over the activity's
 * decor and redraws it every frame: particles leave the emitter at a random speed, angle and scale,
 * speed up along the acceleration, turn at the rotation speed and go after timeToLive ms. */
package com.plattysoft.leonids;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ParticleSystem {
    private static final long FRAME_MS = 16;
    private final ViewGroup parentView;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final Random random = new Random();
    private final List<Particle> particles = new ArrayList<>();
    private float speedMin, speedMax, scaleMin = 1, scaleMax = 1, rotationSpeed, accelerationX, accelerationY;
    private int angleMin, angleMax;
    private long now, emitted;

    public ParticleSystem(Activity activity, int maxParticles, int drawableRedId, long timeToLive) {
        parentView = (ViewGroup) activity.getWindow().getDecorView();
        this.maxParticles = maxParticles;
        drawable = activity.getResources().getDrawable(drawableRedId);
        drawable.setBounds(-drawable.getIntrinsicWidth() / 2, -drawable.getIntrinsicHeight() / 2,
                drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
        this.timeToLive = timeToLive;
    }

    /** Speeds in pixels per millisecond; angles in degrees, 0 to the right and 90 downwards. */
    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        angleMin = Math.min(minAngle, maxAngle);
        angleMax = Math.max(minAngle, maxAngle);
        return this;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        scaleMin = minScale;
        scaleMax = maxScale;
        return this;
    }

    /** Degrees per second. */
    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
        return this;
    }

    /** Pixels per millisecond squared, towards angle (degrees). */
    public ParticleSystem setAcceleration(float acceleration, int angle) {
        accelerationX = (float) (acceleration * Math.cos(Math.toRadians(angle)));
        accelerationY = (float) (acceleration * Math.sin(Math.toRadians(angle)));
        return this;
    }

    /** Emits particlesPerSecond particles a second from (emitterX, emitterY) for as long as the screen shows. */
    public void emit(final int emitterX, final int emitterY, final int particlesPerSecond) {
        final View view = new View(parentView.getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                for (Particle p : particles) {
                    p.draw(canvas, now - p.born);
                }
            }
        };
        parentView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final long start = SystemClock.uptimeMillis();
        // One step a frame; a view that has left its window runs no more steps.
        view.post(new Runnable() {
            @Override
            public void run() {
                now = SystemClock.uptimeMillis() - start;
                for (Iterator<Particle> it = particles.iterator(); it.hasNext(); ) {
                    if (now - it.next().born > timeToLive) it.remove();
                }
                for (; emitted < now * particlesPerSecond / 1000; emitted++) {
                    if (particles.size() < maxParticles) particles.add(new Particle(emitterX, emitterY));
                }
                view.invalidate();
                view.postDelayed(this, FRAME_MS);
            }
        });
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    private class Particle {
        final long born = now;
        final float x, y, speedX, speedY, scale, rotation;

        Particle(int x, int y) {
            this.x = x;
            this.y = y;
            float speed = between(speedMin, speedMax);
            double angle = Math.toRadians(between(angleMin, angleMax));
            speedX = (float) (speed * Math.cos(angle));
            speedY = (float) (speed * Math.sin(angle));
            scale = between(scaleMin, scaleMax);
            // Every particle starts at a random rotation between 0 and 360 degrees, unlike the
            // Leonids library, where particles start unrotated unless setInitialRotationRange is
            // called.
            rotation = between(0, 360);
        }

        void draw(Canvas canvas, long age) {
            canvas.save();
            canvas.translate(x + speedX * age + accelerationX * age * age / 2, y + speedY * age + accelerationY * age * age / 2);
            canvas.rotate(rotation + rotationSpeed * age / 1000);
            canvas.scale(scale, scale);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
