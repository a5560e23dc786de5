/*
 * Holds one Handler bound to the main looper, created with the provider.
 */
package com.mivevia.data;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread's handler.
 */
public final class HandlerProvider {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Handler getHandler() {
        return handler;
    }
}
