/*
 * Media card listener that starts MediaGallery from the ListChatInfo screen and passes that
 * screen's contact jid as the "jid" extra.
 */
package com.mivevia;

import android.content.Intent;

final class MediaGalleryOpener implements MediaCard.MediaCardListener {
   private final ListChatInfo chatInfo;

   MediaGalleryOpener(ListChatInfo chatInfo) {
      this.chatInfo = chatInfo;
   }

   @Override
   public final void openMediaGallery() {
      ListChatInfo activity = this.chatInfo;
      Intent intent = new Intent(activity, MediaGallery.class);
      // contact is read when the card calls back, not when this listener is built, so it reflects
      // the screen's current contact.
      intent.putExtra("jid", activity.contact.jid);
      activity.startActivity(intent);
   }
}
