/*
 * Forwards to the host's onContentFinished so it can be posted to a Handler; StatusContentRenderer
 * reports the finish only once per activation.
 */
package com.mivevia.statusplayback.content;

/**
 * Moves the page on once its content has finished.
 */
final class AdvanceStatusRunnable implements Runnable {
   private final StatusContentHost host;

   AdvanceStatusRunnable(StatusContentHost host) {
      this.host = host;
   }

   @Override
   public final void run() {
      this.host.onContentFinished();
   }
}
