/*
 * Detects activities that outlive their destruction. A MemoryDumpTask, built when the activity is
 * destroyed, keeps only a weak reference to it, so if the reference is still live when the task
 * runs later, something else still holds the activity.
 */
package com.mivevia.memory.leaks;

import android.app.Activity;

import com.lanvedor.util.Log;

import java.lang.ref.WeakReference;

/**
 * Watches destroyed activities for leaks: a minute after an activity is destroyed its dump task
 * looks whether it is still held.
 */
public final class MemoryWatcher {
    public static MemoryWatcher instance;

    /** Holds the destroyed activity weakly; run later, it logs the activity if it is still held. */
    public static final class MemoryDumpTask implements Runnable {
        private final WeakReference<Activity> activity;
        private final String name;

        public MemoryDumpTask(Activity activity) {
            this.activity = new WeakReference<>(activity);
            // The class name is captured now because, once the activity has been collected, the
            // weak reference can no longer supply it.
            this.name = activity.getClass().getName();
        }

        @Override
        public void run() {
            // A non-null get shows only that the object has not been collected yet, which is also
            // the case if no garbage collection has run since.
            if (this.activity.get() != null) {
                Log.w("memory-watcher/still-held " + this.name);
            }
        }
    }
}
