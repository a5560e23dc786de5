/*
 * Holds one Handler bound to the main looper, created when the class loads.
 */
package com.mivevia.data;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the store's results on the main thread.
 */
public final class UiThreadHandler {
    private static final UiThreadHandler instance = new UiThreadHandler();

    /**
     * Runnables posted here run on the main thread, whichever thread posts them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static UiThreadHandler getInstance() {
        return instance;
    }
}
