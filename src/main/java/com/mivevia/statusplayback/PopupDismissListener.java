/*
 * Cleans up when the playback popup menu closes: resumes playback unless an item opened a dialog,
 * detaches the saved layout listener and clears the fragment's menuOpen flag.
 */
package com.mivevia.statusplayback;

import android.support.v7.widget.PopupMenu;

final class PopupDismissListener implements PopupMenu.OnDismissListener {
   private final StatusPlaybackFragment.PopupState owner;

   PopupDismissListener(StatusPlaybackFragment.PopupState owner) {
      this.owner = owner;
   }

   @Override
   public final void onDismiss(PopupMenu menu) {
      StatusPlaybackFragment.PopupState owner = this.owner;
      if (!owner.handled) {
         owner.fragment.resumePlayback();
      }

      if (owner.observer != null) {
         // Removing a listener from a ViewTreeObserver that is no longer alive throws, so the
         // listener is detached only while it is alive; the reference is dropped either way.
         if (owner.observer.isAlive()) {
            owner.observer.removeGlobalOnLayoutListener(owner.layoutListener);
         }

         owner.observer = null;
      }

      owner.fragment.menuOpen = false;
   }
}
