/*
 * Decides whether to keep an event by drawing from one Random shared by all instances. A weight of
 * 10 or more selects heavyRate, and any smaller weight selects rate.
 */
package com.mivevia.perf;

import java.util.Random;

/**
 * A sampling rate for field stats: an event is kept one time in `rate` (for weight 1), and a kept
 * event is logged with that rate as its weight. The second figure is the rate for weight 10.
 */
public final class Interval {
    private static final Random random = new Random();
    private final int rate;
    private final int heavyRate;

    public Interval(int rate, int heavyRate) {
        this.rate = rate;
        this.heavyRate = heavyRate;
    }

    public int getWeight(int weight) {
        // For example, with Interval(20, 5) a weight of 1 returns 20, while a weight of 10 or 50
        // returns 5.
        return weight >= 10 ? this.heavyRate : this.rate;
    }

    public boolean isSampled(int weight) {
        // nextInt(n) == 0 holds with probability 1/n, so rate 20 keeps about one event in 20. Both
        // rates must be positive, because nextInt throws IllegalArgumentException otherwise.
        return random.nextInt(getWeight(weight)) == 0;
    }
}
