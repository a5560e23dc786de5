/*
 * MediaCard listener that opens MediaGallery for the ContactInfo screen's current contact, passing
 * its jid as the "jid" extra and using the activity itself as the intent's context.
 */
package com.mivevia;

import android.content.Intent;

final class MediaGalleryClickListener implements MediaCard.MediaCardListener {
   private final ContactInfo contactInfo;

   MediaGalleryClickListener(ContactInfo contactInfo) {
      this.contactInfo = contactInfo;
   }

   @Override
   public final void openMediaGallery() {
      ContactInfo info = this.contactInfo;
      Intent intent = new Intent(info, MediaGallery.class);
      intent.putExtra("jid", info.contact.jid);
      info.startActivity(intent);
   }
}
