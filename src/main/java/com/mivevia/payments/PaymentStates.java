/*
 * Records a setup flow's progress: the steps reached in order, a failure count per step name, and
 * the latest error code. shouldRetry allows a step until it has failed MAX_TRIES times. clear
 * resets everything for a new attempt.
 */
package com.mivevia.payments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The error codes a setup flow has met: the primary and secondary steps' codes and the last one;
 * the steps it has reached and how often each step has failed.
 */
public class PaymentStates {
    /**
     * Within this class, only clear writes the primary and secondary codes (setting them to 0);
     * addFailure sets only lastError.
     */
    public int primaryErrorCode;
    public int secondaryErrorCode;
    public int lastError;

    public int getPrimaryErrorCode() {
        return primaryErrorCode;
    }

    public int getSecondaryErrorCode() {
        return secondaryErrorCode;
    }

    /** A step is tried this many times before the flow gives up on it. */
    public static final int MAX_TRIES = 3;
    private final List<String> steps = new ArrayList<>();
    private final Map<String, Integer> failures = new HashMap<>();

    public void addStep(String step) {
        // Duplicates are kept, so a step reached twice appears twice.
        steps.add(step);
    }

    /** Counts a failure of the step; its code becomes the last error. */
    public void addFailure(String step, int code) {
        // An unseen step counts as 0, so its first failure stores 1.
        failures.put(step, getFailureCount(step) + 1);
        lastError = code;
    }

    public int getFailureCount(String step) {
        Integer count = failures.get(step);
        return count == null ? 0 : count;
    }

    public boolean hasFailed(String step) {
        return getFailureCount(step) > 0;
    }

    /** Whether a failed step may be tried again: it has failed fewer than MAX_TRIES times. */
    public boolean shouldRetry(String step) {
        // With MAX_TRIES at 3, this is true after one or two failures and false after the third. A
        // step that never failed is also true.
        return getFailureCount(step) < MAX_TRIES;
    }

    public void clear() {
        steps.clear();
        failures.clear();
        primaryErrorCode = 0;
        secondaryErrorCode = 0;
        lastError = 0;
    }

    @Override
    public String toString() {
        return "PaymentStates[steps=" + steps + ", failures=" + failures + ", lastError=" + lastError + "]";
    }
}
