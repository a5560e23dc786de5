/*
 * Opens SettingsJidNotificationActivity for the current contact's jid with request code 12, so the
 * result comes back to ContactInfo's onActivityResult under that code. The intent is passed to
 * GB.CheckGroup_Contact2 before the jid extra is added.
 */
package com.mivevia;

import android.content.Intent;
import android.view.View;

import com.gb.atnfas.GB;

public final class NotificationSettingsClickListener implements View.OnClickListener {
   private final ContactInfo contactInfo;

   public NotificationSettingsClickListener(ContactInfo contactInfo) {
      this.contactInfo = contactInfo;
   }

   @Override
   public final void onClick(View view) {
      ContactInfo info = this.contactInfo;
      Intent intent = new Intent(info.getBaseContext(), SettingsJidNotificationActivity.class);
      String jid = info.contact.jid;
      GB.CheckGroup_Contact2(intent);
      info.startActivityForResult(intent.putExtra("jid", jid), 12);
   }
}
