/*
 * Passes the Intent fixed at construction to ContactInfo.handleIntent on each click, reusing that
 * one instance; the clicked view is ignored.
 */
package com.mivevia;

import android.content.Intent;
import android.view.View;

public final class ContactIntentClickListener implements View.OnClickListener {
   private final ContactInfo contactInfo;
   private final Intent intent;

   public ContactIntentClickListener(ContactInfo contactInfo, Intent intent) {
      this.contactInfo = contactInfo;
      this.intent = intent;
   }

   @Override
   public final void onClick(View view) {
      this.contactInfo.handleIntent(this.intent);
   }
}
