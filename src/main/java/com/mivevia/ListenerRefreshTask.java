/*
 * Runnable that calls refresh(true) on its ActivityLauncher each time it runs.
 */
package com.mivevia;

public final class ListenerRefreshTask implements Runnable {
   private final ActivityLauncher target;

   public ListenerRefreshTask(ActivityLauncher target) {
      this.target = target;
   }

   @Override
   public final void run() {
      this.target.refresh(true);
   }
}
