/*
 * Bound to the main looper, so the runnables it posts run on the main thread whatever thread
 * builds it or calls execute. logEvent writes an info line prefixed with web/event.
 */
package com.mivevia;

import android.os.Handler;
import android.os.Looper;

import com.lanvedor.util.Log;

/**
 * The main thread's handler for the linked browser's session: runs its tasks and timers, and logs
 * its events.
 */
public final class UiHandler extends Handler {
    public UiHandler() {
        super(Looper.getMainLooper());
    }

    public void logEvent(String event) {
        Log.i("web/event " + event);
    }

    public void execute(Runnable runnable) {
        post(runnable);
    }
}
