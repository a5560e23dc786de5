/*
 * Forwards an emoji chosen in the search results to the composer's pickerListener, so it is
 * inserted into the entry exactly like a picker selection.
 */
package com.mivevia;

import com.mivevia.emoji.EmojiSearchResult;
import com.mivevia.emoji.search.EmojiSearchController;

final class EmojiSearchSelectionListener implements EmojiSearchController.EmojiSearchListener {
   private final EmojiComposerController owner;

   EmojiSearchSelectionListener(EmojiComposerController owner) {
      this.owner = owner;
   }

   @Override
   public final void onEmojiSelected(EmojiSearchResult result) {
      this.owner.pickerListener.onEmojiSelected(result.codePoints);
   }
}
