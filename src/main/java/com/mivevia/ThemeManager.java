/*
 * Holds one eagerly made instance handed out by getInstance; the private constructor keeps it the
 * only one.
 */
package com.mivevia;

/**
 * The theme helper that screens take from BaseActivity. Only its instance is used so far.
 */
public final class ThemeManager {
    private static final ThemeManager instance = new ThemeManager();

    public static ThemeManager getInstance() {
        return instance;
    }

    private ThemeManager() {
    }
}
