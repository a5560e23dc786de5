/*
 * Works the same way as ContactStringActionClickListener but formats a different string resource:
 * it builds a MessageDialogFragment from the captured text and type and shows it through
 * ContactInfo.showDialogFragment with null.
 */
package com.mivevia;

import android.view.View;

public final class ContactStringAlertClickListener implements View.OnClickListener {
   private final ContactInfo contactInfo;
   private final String text;
   private final int type;

   public ContactStringAlertClickListener(ContactInfo contactInfo, String text, int type) {
      this.contactInfo = contactInfo;
      this.text = text;
      this.type = type;
   }

   @Override
   public final void onClick(View view) {
      ContactInfo info = this.contactInfo;
      String value = this.text;
      int dialogType = this.type;
      info.showDialogFragment(MessageDialogFragment.newInstance(info.getString(android.arch.persistence.room.a_2.Fp, value), dialogType), null);
   }
}
