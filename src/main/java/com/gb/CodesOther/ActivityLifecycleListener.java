/*
 * Callback contract with one method per Activity lifecycle stage, from creation to destruction,
 * each given only the Activity concerned.
 */
package com.gb.CodesOther;

import android.app.Activity;

public interface ActivityLifecycleListener {
  void onActivityCreated(Activity activity);

  void onActivityStarted(Activity activity);

  void onActivityResumed(Activity activity);

  void onActivityPaused(Activity activity);

  void onActivityStopped(Activity activity);

  void onActivitySaveInstanceState(Activity activity);

  void onActivityDestroyed(Activity activity);
}
