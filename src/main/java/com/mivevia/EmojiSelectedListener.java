/*
 * Receives an emoji chosen from search results and hands its emoji value to the reply activity's
 * emoji popup picker.
 */
package com.mivevia;

import com.mivevia.emoji.EmojiSearchResult;
import com.mivevia.emoji.search.EmojiSearchController;

final class EmojiSelectedListener implements EmojiSearchController.EmojiSearchListener {
   private final MessageReplyActivity activity;

   EmojiSelectedListener(MessageReplyActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onEmojiSelected(EmojiSearchResult selectedEmoji) {
      this.activity.emojiPopup.picker.selectEmoji(selectedEmoji.emoji);
   }
}
