/*
 * Runnable that EmojiComposerController installs as its popup's preShowCallback. It closes the
 * emoji search only when it is open, then sets the emoji button's image resource.
 */
package com.mivevia;

import android.arch.persistence.a.c;

final class EmojiButtonResetTask implements Runnable {
   private final EmojiComposerController owner;

   private EmojiButtonResetTask(EmojiComposerController owner) {
      this.owner = owner;
   }

   public static Runnable createRunnable(EmojiComposerController owner) {
      return new EmojiButtonResetTask(owner);
   }

   @Override
   public final void run() {
      EmojiComposerController controller = this.owner;
      // Closing is guarded so that a search that is already closed is left untouched.
      if(controller.searchController.isOpen()) {
         controller.searchController.close(true);
      }

      controller.emojiButton.setImageResource(c.b_2.a_2.YT);
   }
}
