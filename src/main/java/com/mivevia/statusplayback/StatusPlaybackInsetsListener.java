/*
 * Window-insets handler for the playback activity. It copies the four system-window insets into
 * the activity's shared windowInsets rect. It then pushes that rect to each fragment from
 * getPlaybackFragments that is a StatusPlaybackFragment. The insets are returned unchanged, so
 * they are not consumed here.
 */
package com.mivevia.statusplayback;

import android.support.v4.app.Fragment;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.WindowInsetsCompat;
import android.view.View;

final class StatusPlaybackInsetsListener implements OnApplyWindowInsetsListener {
   private final StatusPlaybackActivity activity;

   StatusPlaybackInsetsListener(StatusPlaybackActivity activity) {
      this.activity = activity;
   }

   @Override
   public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
      StatusPlaybackActivity activity = this.activity;
      activity.windowInsets.set(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());

      // Pass the new insets on to every playback fragment.
      for (Fragment fragment : activity.getPlaybackFragments()) {
         // Other fragment types are skipped, and the check also guards the cast below.
         if (fragment instanceof StatusPlaybackFragment) {
            ((StatusPlaybackFragment)fragment).applyInsets(activity.windowInsets);
         }
      }

      return insets;
   }
}
