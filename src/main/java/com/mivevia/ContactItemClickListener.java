/*
 * Reports a click on the ContactItem captured at construction to ContactInfo.onContactItemClicked;
 * the clicked view is not used.
 */
package com.mivevia;

import android.view.View;

public final class ContactItemClickListener implements View.OnClickListener {
   private final ContactInfo contactInfo;
   private final ContactInfo.ContactItem item;

   public ContactItemClickListener(ContactInfo contactInfo, ContactInfo.ContactItem item) {
      this.contactInfo = contactInfo;
      this.item = item;
   }

   @Override
   public final void onClick(View view) {
      this.contactInfo.onContactItemClicked(this.item);
   }
}
