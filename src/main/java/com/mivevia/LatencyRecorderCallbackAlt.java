/*
 * Completion callback that records elapsed time under codes 4 and 1. The start time must be an
 * elapsedRealtime reading, because the difference is taken against that clock.
 */
package com.mivevia;

import android.os.SystemClock;

final class LatencyRecorderCallbackAlt implements com.mivevia.protocol.TimedCallback {
   private final MessageHandler owner;

   LatencyRecorderCallbackAlt(MessageHandler owner) {
      this.owner = owner;
   }

   @Override
   public final void onComplete(Long startTime) {
      owner.latencyRecorder.record(4, 1, SystemClock.elapsedRealtime() - startTime.longValue(), 0L);
   }
}
