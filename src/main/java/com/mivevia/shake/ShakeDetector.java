package com.mivevia.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Detects a shake from the first value of the sensor readings and reports it through
 * {@link #onShake()}.
 */
public abstract class ShakeDetector implements SensorEventListener {
    ShakeState state = new ShakeState();

    /**
     * Stores the new sample and counts the swings over the buffered samples.
     *
     * @param event new sensor reading
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // The buffer methods are synchronized, so the size is read under the same lock.
        int samplesCount;
        synchronized (state.samples) {
            samplesCount = state.samples.size;
        }
        /*
         * The buffer grows up to 32 samples while the time window is open,
         * and always up to at least 10 samples. Beyond that the oldest sample is reused.
         */
        if (samplesCount == 0) {
            // The first sample opens a time window of one second, since SensorEvent timestamps are
            // in nanoseconds.
            state.windowEnd = event.timestamp + state.window;
            state.samples.add(new ShakeSample(event));
        } else if ((event.timestamp < state.windowEnd
                    && samplesCount < 32)
                || samplesCount < 10) {
            state.samples.add(new ShakeSample(event));
        } else {
            // When the window is closed or the buffer is full, the oldest sample object is reused
            // instead of allocating a new one, so the size stays the same.
            ShakeSample sample = state.samples.pop();
            sample.update(event);

            state.samples.add(sample);
        }
        /*
         * inspect every buffered sample,
         * move state machine accordingly and add another
         * swing to global count if possible
         */
        int forwardSwings = 0;
        int backSwings = 0;
        // The size is re-read on every pass so the loop never indexes past the current buffer
        // size.
        for (int i = 0; ; i++) {
            synchronized (state.samples) {
                samplesCount = state.samples.size;
            }
            if (i >= samplesCount) {
                break;
            }
            ShakeSample sample = state.samples.get(i);

            // a swing counts once the value leaves the band of +/- 13.042845
            boolean moveForward = sample.value > 13.042845f;
            boolean moveBackward = sample.value < -13.042845f;
            switch (state.phase) {
                case ShakeState.SwingPhase.NEUTRAL:
                    if (moveForward) {
                        state.phase = ShakeState.SwingPhase.POSITIVE;
                        forwardSwings++;
                    } else if (moveBackward) {
                        state.phase = ShakeState.SwingPhase.NEGATIVE;
                        backSwings++;
                    }
                    break;
                // Staying beyond the threshold counts nothing. A swing is counted only on entering
                // a side from neutral or on crossing directly to the other side. For example,
                // starting from neutral, values 14, 14, -14, 14, -14 give two forward and two back
                // swings.
                case ShakeState.SwingPhase.POSITIVE:
                    if (moveBackward) {
                        state.phase = ShakeState.SwingPhase.NEGATIVE;
                        backSwings++;
                    } else if (!moveForward) {
                        state.phase = ShakeState.SwingPhase.NEUTRAL;
                    }
                    break;
                case ShakeState.SwingPhase.NEGATIVE:
                    if (moveForward) {
                        state.phase = ShakeState.SwingPhase.POSITIVE;
                        forwardSwings++;
                    } else if (!moveBackward) {
                        state.phase = ShakeState.SwingPhase.NEUTRAL;
                    }
                    break;
            }
        }

        // A shake needs at least two swings in each direction. Clearing the buffer first keeps the
        // same samples from firing again on the next event.
        if ((forwardSwings >= 2)
                && (backSwings >= 2)) {
            // cleanup state dynamics, since we detected useful swings
            state.samples.clear();

            onShake();
        }
    }

    protected abstract void onShake();

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Buffered samples and the current phase of the swing state machine.
     */
    static final class ShakeState {
        final RingBuffer<ShakeSample> samples;
        /**
         * This is in nanoseconds, which is one second.
         */
        final long window = 1000000000;
        int phase;
        long windowEnd;

        ShakeState() {
            this.phase = SwingPhase.NEUTRAL;
            this.samples = new RingBuffer<ShakeSample>();
        }

        /**
         * These are int constants rather than an enum. values() returns a copy, so callers cannot
         * alter VALUES.
         */
        static final class SwingPhase {
            public static final int NEUTRAL = 1;
            public static final int POSITIVE = 2;
            public static final int NEGATIVE = 3;
            private static final int[] VALUES = new int[] {NEUTRAL, POSITIVE, NEGATIVE};

            public static int[] values() {
                return SwingPhase.VALUES.clone();
            }

            private SwingPhase() {
                // no op
            }
        }
    }

    /**
     * Only the first axis value is kept. update() lets the buffer recycle instances.
     */
    static final class ShakeSample {
        public long timestamp;
        public float value;

        ShakeSample(SensorEvent event) {
            this.update(event);
        }

        final void update(SensorEvent event) {
            this.value = event.values[0];
            this.timestamp = event.timestamp;
        }
    }
}
