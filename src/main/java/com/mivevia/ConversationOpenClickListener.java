/*
 * Builds a Conversation intent for the screen's current contact jid from the application context.
 * It hands that intent, together with the contact, to GB.x instead of calling startActivity here;
 * the jid is read at click time.
 */
package com.mivevia;

import android.content.Intent;
import android.view.View;

import com.gb.atnfas.GB;

public final class ConversationOpenClickListener implements View.OnClickListener {
   private final ContactInfo contactInfo;

   public ConversationOpenClickListener(ContactInfo contactInfo) {
      this.contactInfo = contactInfo;
   }

   @Override
   public final void onClick(View view) {
      ContactInfo info = this.contactInfo;
      // 335544320 = FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
      GB.x(info, (new Intent(info.getApplicationContext(), Conversation.class)).putExtra("jid", info.contact.jid).addFlags(335544320), info.contact);
   }
}
