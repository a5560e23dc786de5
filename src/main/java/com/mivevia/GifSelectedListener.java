/*
 * Handles a GIF picked from search in the reply activity. If the chat's jid is blocked, it shows
 * dialog 106 instead of sending. Otherwise it builds a GIF preview intent and adds the jid, chosen
 * media size, mentions and emoji-formatted caption from the entry field. It then starts the
 * preview for result code 25.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.content.Intent;

import com.mivevia.emoji.EmojiFormatter;
import com.mivevia.gif_search.GifSearchController;
import com.mivevia.gif_search.GifResult;

import java.util.ArrayList;

final class GifSelectedListener implements GifSearchController.GifSelectListener {
   private final MessageReplyActivity activity;

   GifSelectedListener(MessageReplyActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onGifSelected(GifResult gifSearchResult) {
      MessageReplyActivity activity = this.activity;
      if(activity.blockList.isBlocked(activity.jid)) {
         PluralIds.showDialog(activity, 106);
      } else {
         // The list passed as media paths holds just the current chat's jid.
         ArrayList<String> mediaPaths = new ArrayList<>();
         mediaPaths.add(activity.jid);
         int mediaWidth;
         // Preview dimensions are preferred and the full media's are used only when the preview's
         // are 0 or less. For example, a preview width of 0 with a full width of 480 gives 480;
         // width and height are chosen independently.
         if(gifSearchResult.previewMedia.width > 0) {
            mediaWidth = gifSearchResult.previewMedia.width;
         } else {
            mediaWidth = gifSearchResult.fullMedia.width;
         }

         int mediaHeight;
         if(gifSearchResult.previewMedia.height > 0) {
            mediaHeight = gifSearchResult.previewMedia.height;
         } else {
            mediaHeight = gifSearchResult.fullMedia.height;
         }

         Intent gifPreviewIntent = GifVideoPreviewActivity.createIntent(activity, mediaPaths, gifSearchResult.fullMedia.url, gifSearchResult.previewMedia.url, gifSearchResult.thumbnail.url, gifSearchResult.source, false, false, 24);
         String num = activity.jid;
         gifPreviewIntent.putExtra("jid", num).putExtra("media_width", mediaWidth).putExtra("media_height", mediaHeight).putExtra("mentions", activity.entry.getMentions()).putExtra("caption", EmojiFormatter.format(activity.entry.getStringText()));
         // The preview result comes back to the activity under request code 25.
         activity.startActivityForResult(gifPreviewIntent, 25);
      }

   }
}
