/*
 * Picks at random which events to log and gives the weight of those picked; both methods read the
 * build type on every call, so the rate follows FeatureFlags.isBeta().
 */
package com.mivevia.stats;

import com.mivevia.config.FeatureFlags;

import java.util.Random;

/**
 * How often an event is logged: one in betaRate on beta builds, one in releaseRate otherwise. An
 * event logged carries that rate as its weight.
 */
public final class SamplingRate {
    private final int betaRate;
    private final int releaseRate;
    private final Random random = new Random();

    public SamplingRate(int betaRate, int releaseRate) {
        this.betaRate = betaRate;
        this.releaseRate = releaseRate;
    }

    /** The weight of a logged event, times factor. */
    public int rate(int factor) {
        return factor * (FeatureFlags.isBeta() ? this.betaRate : this.releaseRate);
    }

    /** Whether this one is logged. */
    public boolean sample(int factor) {
        // True with a chance of 1 in rate(factor): betaRate 10 with factor 2 on beta gives 1 in
        // 20. The product must be positive, since nextInt throws otherwise.
        return this.random.nextInt(rate(factor)) == 0;
    }
}
