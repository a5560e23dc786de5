/*
 * Runs the callback only if, when the task runs, the owner's pending items number exactly
 * expectedSize; made with 3, it fires when 3 are pending and does nothing for 2 or 4, or when the
 * callback is null.
 */
package com.mivevia.data;

public final class SizeCheckTask implements Runnable {
    private final TaskQueue owner;
    private final int expectedSize;
    private final Runnable callback;

    public SizeCheckTask(TaskQueue taskQueue, int expectedSize, Runnable runnable) {
        this.owner = taskQueue;
        this.expectedSize = expectedSize;
        this.callback = runnable;
    }

    @Override
    public final void run() {
        TaskQueue taskQueue = this.owner;
        int i = this.expectedSize;
        Runnable runnable = this.callback;
        if (taskQueue.pending.items.size() == i && runnable != null) {
            runnable.run();
        }
    }
}
