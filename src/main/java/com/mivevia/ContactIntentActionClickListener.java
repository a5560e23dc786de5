/*
 * Passes the Intent fixed at construction to ContactInfo.handleIntentAction on each click. Because
 * the same Intent object is reused, every click hands over that one instance.
 */
package com.mivevia;

import android.content.Intent;
import android.view.View;

public final class ContactIntentActionClickListener implements View.OnClickListener {
   private final ContactInfo contactInfo;
   private final Intent intent;

   public ContactIntentActionClickListener(ContactInfo contactInfo, Intent intent) {
      this.contactInfo = contactInfo;
      this.intent = intent;
   }

   @Override
   public final void onClick(View view) {
      this.contactInfo.handleIntentAction(this.intent);
   }
}
