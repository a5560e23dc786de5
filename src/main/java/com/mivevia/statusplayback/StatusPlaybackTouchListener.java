/*
 * Touch observer for the playback screen. When the last remaining pointer is lifted or the gesture
 * is cancelled, it resumes the current fragment's playback. It does nothing if there is no current
 * fragment or that fragment reports playback as blocked.
 */
package com.mivevia.statusplayback;

import android.view.MotionEvent;
import android.view.View;

public final class StatusPlaybackTouchListener implements View.OnTouchListener {
   private final StatusPlaybackActivity activity;

   public StatusPlaybackTouchListener(StatusPlaybackActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      StatusPlaybackActivity activity = this.activity;
      // Masking with 0xff strips the pointer-index bits; 1 is ACTION_UP and 3 is ACTION_CANCEL.
      int action = event.getAction() & 0xff;
      // Acts when the only finger is lifted or the gesture is cancelled.
      if ((action == 1 || action == 3) && event.getPointerCount() == 1) {
         StatusPlaybackFragment fragment = activity.getCurrentFragment();
         if (fragment != null && !fragment.isPlaybackBlocked()) {
            fragment.resumePlayback();
         }
      }

      // Returning false leaves the event unconsumed, so the view's own touch handling still runs.
      return false;
   }
}
