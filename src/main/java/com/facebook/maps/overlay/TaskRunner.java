/*
 * Runs jobs on a shared pool of three daemon threads and lets a caller cancel jobs by tag until
 * they start. execute records each job in pending before handing it to the pool; the worker
 * removes it and runs it only if it is still there. cancel removes matching jobs under the same
 * lock and calls onCancel on them. post runs a job on the main thread without this tracking, so it
 * cannot be cancelled.
 */
package com.facebook.maps.overlay;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Runs tagged jobs on background threads and posts results to the main thread. */
public final class TaskRunner {
    /**
     * Jobs that are queued but not started. Every access holds this list's lock, so a job is taken
     * either by a worker or by cancel, never by both.
     */
    private static final List<Callback> pending = new ArrayList<>();
    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "map-tasks");
            // Daemon threads do not keep the process alive.
            thread.setDaemon(true);
            return thread;
        }
    });

    private TaskRunner() {
    }

    public abstract static class Callback implements Runnable {
        String tag;

        /** Called instead of run when the job is cancelled before it starts. */
        public void onCancel() {
        }
    }

    public static void execute(Callback callback) {
        execute(callback, null);
    }

    public static void execute(final Callback callback, String tag) {
        callback.tag = tag;
        synchronized (pending) {
            pending.add(callback);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    // A missing job was cancelled first, so it is not run.
                    if (!pending.remove(callback)) {
                        return;
                    }
                }
                callback.run();
            }
        });
    }

    public static void post(Callback callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** Cancels the jobs with this tag that have not started yet. */
    public static void cancel(String tag) {
        List<Callback> cancelled = new ArrayList<>();
        synchronized (pending) {
            for (Iterator<Callback> iterator = pending.iterator(); iterator.hasNext(); ) {
                Callback callback = iterator.next();
                // A job with a null tag never matches.
                if (tag.equals(callback.tag)) {
                    iterator.remove();
                    cancelled.add(callback);
                }
            }
        }
        // onCancel runs on the calling thread, outside the lock.
        for (Callback callback : cancelled) {
            callback.onCancel();
        }
    }
}
