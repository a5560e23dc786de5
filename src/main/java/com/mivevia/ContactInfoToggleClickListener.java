/*
 * Forwards every click to ContactInfo.toggle on the activity it was built with, and ignores the
 * clicked view.
 */
package com.mivevia;

import android.view.View;

public final class ContactInfoToggleClickListener implements View.OnClickListener {
   private final ContactInfo contactInfo;

   public ContactInfoToggleClickListener(ContactInfo contactInfo) {
      this.contactInfo = contactInfo;
   }

   @Override
   public final void onClick(View view) {
      this.contactInfo.toggle();
   }
}
