/*
 * Adds nothing of its own; the private constructor allows no instances.
 */
package com.mivevia.flags;

/**
 * The build's flags (com.mivevia.config.FeatureFlags) under the name the location picker uses.
 */
public final class FeatureFlags extends com.mivevia.config.FeatureFlags {
    private FeatureFlags() {
    }
}
