/*
 * Stopwatch built on SystemClock.elapsedRealtime. elapsedMs banks time from earlier runs and
 * startedAt marks the current run, so the total is the bank plus the running span. durationMs is
 * only stored here and defaults to 4500 ms.
 */
package com.mivevia.statusplayback.content;

import android.os.SystemClock;

final class StatusTimer {
   boolean running;
   private long elapsedMs;
   private long startedAt;
   final long durationMs;

   StatusTimer() {
      this(4500L);
   }

   StatusTimer(long durationMs) {
      this.durationMs = durationMs;
   }

   /**
    * Example: a start at 1000 and a pause at 3000 bank 2000; a start at 5000 and a read at 6000
    * give 3000. A repeated start while running keeps the first startedAt.
    */
   final void start() {
      if (!this.running) {
         this.startedAt = SystemClock.elapsedRealtime();
      }

      this.running = true;
   }

   final void setElapsed(long elapsedMs) {
      this.elapsedMs = elapsedMs;
      this.startedAt = SystemClock.elapsedRealtime();
   }

   final void pause() {
      if (this.running) {
         long elapsed = this.elapsedMs;
         long now = SystemClock.elapsedRealtime();
         long startedAt = this.startedAt;
         this.elapsedMs = elapsed + (now - startedAt);
      }

      this.running = false;
   }

   final long getElapsedMs() {
      long elapsed = this.elapsedMs;
      if (this.running) {
         elapsed += SystemClock.elapsedRealtime() - this.startedAt;
      }

      return elapsed;
   }
}
