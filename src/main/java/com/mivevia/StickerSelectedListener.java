/*
 * Sends a sticker chosen in the sticker panel to the reply activity's chat. The activity's jid and
 * quoted message are read at the moment of selection.
 */
package com.mivevia;

import com.mivevia.stickers.Sticker;
import com.mivevia.stickers.StickerPanel;

final class StickerSelectedListener implements StickerPanel.StickerSelectionCallback {
   private final MessageReplyActivity activity;

   StickerSelectedListener(MessageReplyActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onStickerSelected(Sticker sticker) {
      this.activity.stickerSender.send(sticker, this.activity.jid, this.activity.quotedMessage, false);
   }
}
