/*
 * Opens Conversation for the captured ContactItem's jid. The intent is built from the application
 * context and launched through ContactInfo.startActivity directly, whereas
 * ConversationOpenClickListener hands its intent to GB.x instead.
 */
package com.mivevia;

import android.content.Intent;
import android.view.View;

public final class ContactItemConversationClickListener implements View.OnClickListener {
   private final ContactInfo contactInfo;
   private final ContactInfo.ContactItem item;

   public ContactItemConversationClickListener(ContactInfo contactInfo, ContactInfo.ContactItem item) {
      this.contactInfo = contactInfo;
      this.item = item;
   }

   @Override
   public final void onClick(View view) {
      ContactInfo info = this.contactInfo;
      ContactInfo.ContactItem contactItem = this.item;
      // 335544320 = FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
      info.startActivity((new Intent(info.getApplicationContext(), Conversation.class)).putExtra("jid", contactItem.jid).addFlags(335544320));
   }
}
