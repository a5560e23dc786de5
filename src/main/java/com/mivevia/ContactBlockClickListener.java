/*
 * Click handler for a ContactInfo screen's block action that shows the confirmation dialog on that
 * activity's support fragment manager with a null tag. The jid is read at click time, so it
 * follows whatever contact the screen holds then.
 */
package com.mivevia;

import android.view.View;

public final class ContactBlockClickListener implements View.OnClickListener {
   private final ContactInfo contactInfo;

   public ContactBlockClickListener(ContactInfo contactInfo) {
      this.contactInfo = contactInfo;
   }

   @Override
   public final void onClick(View view) {
      ContactInfo info = this.contactInfo;
      // Shows a BlockConfirmationDialogFragment built for the shown contact's jid.
      BlockConfirmationDialogFragment.newInstance(info.contact.jid).show(info.getSupportFragmentManager(), null);
   }
}
