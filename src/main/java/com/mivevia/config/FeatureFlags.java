/*
 * Fixed build flags: every query method returns false except isStickersEnabled, which returns
 * stickersEnabled (false). level is 3. Since the fields are static final constants, code gated on
 * them is settled at compile time.
 */
package com.mivevia.config;

/**
 * The build's flags. This is a plain release build: no debug, test, beta or proxy switches,
 * assertions only logged, no expiry stagger, stickers off.
 */
public class FeatureFlags {
    /**
     * The build's level. Work gated to levels up to 2 (MediaStateManager's media scan) stays off.
     */
    public static final int level = 3;
    public static final boolean stickersEnabled = false;

    /** The flags as an object, for callers that hold them. */
    public static final FeatureFlags INSTANCE = new FeatureFlags();

    /**
     * The constructor is protected, so only subclasses and INSTANCE create objects.
     */
    protected FeatureFlags() {
    }

    /** Reads the flags again after a change they may depend on; this build's flags are fixed. */
    public void refresh() {
    }

    public static boolean isEnabled() {
        return false;
    }

    public static boolean isBeta() {
        return false;
    }

    public static boolean isDirty() {
        return false;
    }

    public static boolean assertionsEnabled() {
        return false;
    }

    public static boolean isExpiryStaggered() {
        return false;
    }

    public static boolean isProxyEnabled() {
        return false;
    }

    public static boolean isDebugEnabled() {
        return false;
    }

    public static boolean isDebugBuild() {
        return false;
    }

    public static boolean isDebugMode() {
        return false;
    }

    public static boolean isDebugMenuEnabled() {
        return false;
    }

    public static boolean isTestMode() {
        return false;
    }

    public static boolean isStickersEnabled() {
        return stickersEnabled;
    }
}
