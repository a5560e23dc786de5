/*
 * Completion callback that records elapsed time under codes 4 and 2. The start time must come from
 * SystemClock.elapsedRealtime, since the difference is taken against it.
 */
package com.mivevia;

import android.os.SystemClock;

final class LatencyRecorderCallback implements com.mivevia.protocol.TimedCallback {
   private final MessageHandler owner;

   LatencyRecorderCallback(MessageHandler owner) {
      this.owner = owner;
   }

   @Override
   public final void onComplete(Long startTime) {
      owner.latencyRecorder.record(4, 2, SystemClock.elapsedRealtime() - startTime.longValue(), 0L);
   }
}
