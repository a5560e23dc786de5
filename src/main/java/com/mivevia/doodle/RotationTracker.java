/*
 * Holds an angle listener and the start, previous and delta angles in degrees for tracking a
 * rotation gesture.
 */
package com.mivevia.doodle;

public final class RotationTracker {

    public static interface AngleListener {
        public boolean onAngle(float degrees);
    }

    public RotationTracker(AngleListener listener) {
        this.listener = listener;
    }

    AngleListener listener;

    float startAngle;

    float previousAngle;

    float angleDelta;
}
