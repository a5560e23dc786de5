/*
 * Runs a wrapped task after setting the calling thread's Android priority to 1, just below the
 * default of 0, so probe work yields to normal threads.
 */
package com.mivevia.net.fronting;

import android.os.Process;

public final class ThreadPriorityRunnable implements Runnable {

    private final Runnable delegate;

    @Override
    public final void run() {
        Runnable delegate = this.delegate;
        Process.setThreadPriority(1);
        delegate.run();
    }

    public ThreadPriorityRunnable(Runnable runnable) {
        super();
        this.delegate = runnable;
    }
}
