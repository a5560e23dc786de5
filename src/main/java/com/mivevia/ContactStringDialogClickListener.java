/*
 * Shows a DialogFragments.PlainMessage built from a string resource formatted with the captured
 * text, through ContactInfo.showDialogFragment with null. Unlike the two MessageDialogFragment
 * listeners, it takes no type.
 */
package com.mivevia;

import android.view.View;

public final class ContactStringDialogClickListener implements View.OnClickListener {
   private final ContactInfo contactInfo;
   private final String text;

   public ContactStringDialogClickListener(ContactInfo contactInfo, String text) {
      this.contactInfo = contactInfo;
      this.text = text;
   }

   @Override
   public final void onClick(View view) {
      ContactInfo info = this.contactInfo;
      String value = this.text;
      info.showDialogFragment(DialogFragments.PlainMessage.newInstance(info.getString(android.arch.persistence.room.a_2.Fq, value)), null);
   }
}
