/*
 * Sends work to AsyncTask.THREAD_POOL_EXECUTOR rather than the default serial executor; execute
 * and executeTask do the same for tasks and both return the started task.
 */
package com.lanvedor.util;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Runs work off the main thread: plain runnables and AsyncTasks go to the shared AsyncTask pool,
 * so several tasks run at once.
 */
public class AsyncExecutor {
    static final Executor EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

    /**
     * Package-private, so the alias classes here can extend it while outside code cannot create
     * one.
     */
    AsyncExecutor() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    @SafeVarargs
    public static <P> AsyncTask<P, ?, ?> execute(AsyncTask<P, ?, ?> task, P... params) {
        return task.executeOnExecutor(EXECUTOR, params);
    }

    @SafeVarargs
    public static <P> AsyncTask<P, ?, ?> executeTask(AsyncTask<P, ?, ?> task, P... params) {
        return execute(task, params);
    }
}
