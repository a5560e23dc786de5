/*
 * The single instance reads the system density once, at class load; pixels are dp times density,
 * so 8dp at a density of 2.0 is 16px.
 */
package com.mivevia;

import android.content.res.Resources;

/**
 * The screen's density, for sizes given in dp.
 */
public final class ScreenInfo {
    public static final ScreenInfo instance = new ScreenInfo();

    public final float density = Resources.getSystem().getDisplayMetrics().density;

    private ScreenInfo() {
    }
}
