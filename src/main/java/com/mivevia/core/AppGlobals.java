/*
 * A holder with one volatile context field, readable from any thread once it is written.
 */
package com.mivevia.core;

import android.content.Context;

/**
 * The application-wide context, set by AppContext.init at start.
 */
public final class AppGlobals {
    public static final AppGlobals instance = new AppGlobals();
    public volatile Context context;

    private AppGlobals() {
    }
}
