/*
 * Opens ShareInviteLinkActivity from the contact picker and passes the picker's jid under "jid".
 * The picker is not finished, so it remains under the new screen.
 */
package com.mivevia;

import android.content.Intent;
import android.view.View;

public final class ContactPickerShareInviteLinkListener
  implements View.OnClickListener
{
  private final ContactPicker picker;
  
  public ContactPickerShareInviteLinkListener(ContactPicker paramContactPicker)
  {
    this.picker = paramContactPicker;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    ContactPicker localContactPicker = this.picker;
    Intent localIntent = new Intent(localContactPicker, ShareInviteLinkActivity.class);
    localIntent.putExtra("jid", localContactPicker.jid);
    localContactPicker.startActivity(localIntent);
  }
}
