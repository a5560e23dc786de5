/*
 * Activity lifecycle callbacks that log each lifecycle event under the activity's class name and
 * count started activities to detect when the app moves to the foreground or background. A
 * destroyed activity is handed to a memory-watcher task posted one minute later, and the shared
 * MemoryWatcher instance is created on first use. When the last started activity stops, the
 * process's memory figures are read from ActivityManager and sent as a stats event.
 */
package com.mivevia;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;
import android.os.Debug;
import android.os.SystemClock;

import com.mivevia.core.AppComponents;
import com.mivevia.config.FeatureFlags;
import com.mivevia.memory.leaks.MemoryWatcher;
import com.mivevia.messaging.MessageService;
import com.mivevia.core.AppEnvironment;
import com.lanvedor.fieldstats.events.MemoryStatsEvent;
import com.lanvedor.util.Log;

public final class MemoryLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final AppComponents appComponents;
    private final ActivityLauncher scheduler;
    private final AppEnvironment systemServices;
    private final StatsLogger statsLogger;

    /**
     * Started activities minus stopped ones; the start and stop callbacks must pair up for zero to
     * mean that no activity is started.
     */
    private int startedCount;

    public MemoryLifecycleCallbacks(AppComponents appComponents, ActivityLauncher scheduler, AppEnvironment systemServices, StatsLogger statsLogger) {
        this.appComponents = appComponents;
        this.scheduler = scheduler;
        this.systemServices = systemServices;
        this.statsLogger = statsLogger;
        this.startedCount = 0;
    }

    private static void logLifecycle(Activity activity, String event) {
        Log.i(activity.getClass().getName() + event);
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        MemoryLifecycleCallbacks.logLifecycle(activity, ".onCreate");
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        MemoryLifecycleCallbacks.logLifecycle(activity, ".onDestroy");
        // Lazily creates the shared watcher before the first dump task is posted.
        if (MemoryWatcher.instance == null) {
            MemoryWatcher.instance = new MemoryWatcher();
        }
        // Look at the destroyed activity again after one minute
        scheduler.postDelayed(new MemoryWatcher.MemoryDumpTask(activity), 60000L);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        MemoryLifecycleCallbacks.logLifecycle(activity, ".onPause");
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        MemoryLifecycleCallbacks.logLifecycle(activity, ".onResume");
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        MemoryLifecycleCallbacks.logLifecycle(activity, ".onSaveInstanceState");
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        MemoryLifecycleCallbacks.logLifecycle(activity, ".onStart");
        if (FeatureFlags.isDebugEnabled()) {
            Runtime.getRuntime();
        }
        // Post-increment returns the old count, so only the step from 0 to 1 reports
        // foregrounding; starting two activities goes 0 to 1 (reported), then 1 to 2 (silent).
        int count = startedCount++;
        if (count == 0) {
            Log.i("app-init/application foregrounded");
            MessageService.onAppForegrounded(activity);
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        MemoryLifecycleCallbacks.logLifecycle(activity, ".onStop");
        if (FeatureFlags.isDebugEnabled()) {
            Runtime.getRuntime();
        }
        // Pre-decrement yields the new count, so only the last stop reports backgrounding;
        // stopping two activities goes 2 to 1, then 1 to 0, and only the second step logs and
        // sends memory stats.
        int count = --startedCount;
        if (count == 0) {
            Log.i("app-init/application backgrounded");
            // Report the process memory usage when the app goes to the background
            StatsLogger logger = this.statsLogger;
            ActivityManager activityManager = this.systemServices.activityManager;
            if (activityManager != null) {
                // Only this process's pid is requested, so index 0 of the result holds its
                // figures.
                Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                // A null or empty result skips the event without error.
                if (processMemoryInfo != null && processMemoryInfo.length != 0) {
                    Debug.MemoryInfo info = processMemoryInfo[0];
                    MemoryStatsEvent event = new MemoryStatsEvent();
                    // PSS and dirty sizes are copied as Android reports them, in kilobytes,
                    // widened to double for the event.
                    event.totalPss = (double) info.getTotalPss();
                    event.totalPrivateDirty = (double) info.getTotalPrivateDirty();
                    event.totalSharedDirty = (double) info.getTotalSharedDirty();
                    // Seconds since AppStart.startUptime, kept as a fraction; a 90500 ms
                    // difference gives 90.5.
                    event.uptimeSeconds = (SystemClock.uptimeMillis() - AppStart.startUptime) / 1000.0;
                    logger.fieldStats.logEvent(event, 1);
                }
            }
        }
    }
}
