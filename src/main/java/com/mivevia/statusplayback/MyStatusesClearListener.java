/*
 * Completion callback that empties the activity's selected statuses and then finishes its action
 * mode, if one is active.
 */
package com.mivevia.statusplayback;

import com.mivevia.CompletionCallback;

final class MyStatusesClearListener implements CompletionCallback {
   private final MyStatusesActivity activity;

   MyStatusesClearListener(MyStatusesActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onComplete() {
      MyStatusesActivity activity = this.activity;
      activity.selectedStatuses.clear();
      if (activity.actionMode != null) {
         activity.actionMode.finish();
      }

   }
}
