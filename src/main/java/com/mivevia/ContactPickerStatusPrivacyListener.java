/*
 * Opens StatusPrivacyActivity from the picker that owns the row, with request code 3. The picker's
 * onActivityResult then gets the result under that code.
 */
package com.mivevia;

import android.content.Intent;
import android.view.View;

public final class ContactPickerStatusPrivacyListener
  implements View.OnClickListener
{
  private final ContactPicker.ContactPickerRowOwner owner;
  
  public ContactPickerStatusPrivacyListener(ContactPicker.ContactPickerRowOwner paramContactPickerRowOwner)
  {
    this.owner = paramContactPickerRowOwner;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    ContactPicker.ContactPickerRowOwner localOwner = this.owner;
    localOwner.this$0.startActivityForResult(new Intent(localOwner.this$0, StatusPrivacyActivity.class), 3);
  }
}
