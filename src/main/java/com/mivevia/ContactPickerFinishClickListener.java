/*
 * Leaves the contact picker for the new-group screen, started with mode 3 and no extra data.
 */
package com.mivevia;

import android.view.View;

public final class ContactPickerFinishClickListener
  implements View.OnClickListener
{
  private final ContactPicker picker;
  
  public ContactPickerFinishClickListener(ContactPicker paramContactPicker)
  {
    this.picker = paramContactPicker;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    ContactPicker localContactPicker = this.picker;
    NewGroup.start(localContactPicker, 3, null);
    // The picker finishes right after the start, so it is not left open beneath the new screen.
    localContactPicker.finish();
  }
}
