/*
 * Forwards every click to ContactInfo.performPrimaryAction on the activity it was built with; the
 * clicked view is not used.
 */
package com.mivevia;

import android.view.View;

public final class ContactInfoPrimaryClickListener implements View.OnClickListener {
   private final ContactInfo contactInfo;

   public ContactInfoPrimaryClickListener(ContactInfo contactInfo) {
      this.contactInfo = contactInfo;
   }

   @Override
   public final void onClick(View view) {
      this.contactInfo.performPrimaryAction();
   }
}
