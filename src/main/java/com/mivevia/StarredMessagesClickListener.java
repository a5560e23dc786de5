/*
 * Opens StarredMessagesActivity for the ContactInfo screen's current contact. It passes the jid as
 * the "jid" extra, uses the activity as context and adds no intent flags.
 */
package com.mivevia;

import android.content.Intent;
import android.view.View;

public final class StarredMessagesClickListener implements View.OnClickListener {
   private final ContactInfo contactInfo;

   public StarredMessagesClickListener(ContactInfo contactInfo) {
      this.contactInfo = contactInfo;
   }

   @Override
   public final void onClick(View view) {
      ContactInfo info = this.contactInfo;
      info.startActivity((new Intent(info, StarredMessagesActivity.class)).putExtra("jid", info.contact.jid));
   }
}
