package com.gb.CodesOther;

import android.app.Activity;

/**
 * Declares callbacks that receive an Activity at each lifecycle stage, from creation through
 * start, resume, pause, stop and state saving to destruction.
 */
public interface ActivityLifecycleCallbacks {
    void onActivityCreated(Activity activity);

    void onActivityDestroyed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivitySaveInstanceState(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);
}
