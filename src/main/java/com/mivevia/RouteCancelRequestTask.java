/*
 * Cancels a pending route request. It clears the pending flag, cancels and forgets any scheduled
 * timer task and purges the timer.
 */
package com.mivevia;

import com.mivevia.routing.RouteSelector;
import com.lanvedor.util.Log;
import com.lanvedor.util.Preconditions;

public final class RouteCancelRequestTask implements Runnable {
   private final RouteSelector routeSelector;

   public RouteCancelRequestTask(RouteSelector selector) {
      this.routeSelector = selector;
   }

   @Override
   public final void run() {
      RouteSelector selector = this.routeSelector;
      // Must run off the main thread.
      Preconditions.checkNotMainThread();
      Log.i("routeselector/cancelrouterequesttimer");
      selector.requestPending.set(false);
      // Locking the timer makes check, cancel and clear one step for any block that synchronizes
      // on the same timer.
      synchronized(selector.timer) {
         if(selector.timerTask != null) {
            selector.timerTask.cancel();
            selector.timerTask = null;
         }

         selector.timer.purge();
      }
   }
}
