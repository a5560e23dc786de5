/*
 * Runs after statuses leave playback. It drops their cached renderers, then either exits playback
 * when the saved position is past the remaining messages, or rebuilds the pages and moves to that
 * position.
 */
package com.mivevia.statusplayback;

import com.gb.atnfas.GB;
import com.mivevia.protocol.Message2;

import java.util.Collection;

public final class StatusSeenTask implements Runnable {
   private final StatusPlaybackFragment.ChatListener owner;
   private final Collection statuses;
   private final int position;

   public StatusSeenTask(StatusPlaybackFragment.ChatListener owner, Collection statuses, int position) {
      this.owner = owner;
      this.statuses = statuses;
      this.position = position;
   }

   @Override
   public final void run() {
      StatusPlaybackFragment.ChatListener owner = this.owner;
      Collection statuses = this.statuses;
      int position = this.position;

      for (Message2 status : (Collection<Message2>) statuses) {
         owner.fragment.renderers.remove(status.key);
      }

      // Example: with three messages left, position 3 exits playback and position 2 shows the last
      // one.
      if (position >= owner.fragment.messages.size()) {
         StatusPlaybackFragment.exitPlayback(owner.fragment);
      } else {
         StatusPlaybackFragment.refreshPages(owner.fragment);
         // The fragment's index and GB.S are both set to -1, which matches no page, before
         // setPosition runs.
         owner.fragment.position = -1;
         GB.S = -1;
         owner.fragment.setPosition(position);
      }

   }
}
