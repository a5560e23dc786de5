/*
 * Sends a click to ContactPicker.onNavigateClick. The clicked view is ignored, so one instance
 * works on any view.
 */
package com.mivevia;

import android.view.View;

public final class ContactPickerNavigateClickListener
  implements View.OnClickListener
{
  private final ContactPicker picker;
  
  public ContactPickerNavigateClickListener(ContactPicker paramContactPicker)
  {
    this.picker = paramContactPicker;
  }
  
  @Override
  public final void onClick(View arg1)
  {
    this.picker.onNavigateClick();
  }
}
