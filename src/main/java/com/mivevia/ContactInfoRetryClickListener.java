/*
 * Forwards every click to ContactInfo.retry on the activity it was built with, and ignores the
 * clicked view.
 */
package com.mivevia;

import android.view.View;

public final class ContactInfoRetryClickListener implements View.OnClickListener {
   private final ContactInfo contactInfo;

   public ContactInfoRetryClickListener(ContactInfo contactInfo) {
      this.contactInfo = contactInfo;
   }

   @Override
   public final void onClick(View view) {
      this.contactInfo.retry();
   }
}
