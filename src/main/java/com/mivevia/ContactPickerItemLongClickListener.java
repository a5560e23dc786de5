/*
 * Forwards a long press in the picker's list to ContactPicker.onContactItemLongClick. The picker's
 * answer decides whether the press is consumed.
 */
package com.mivevia;

import android.view.View;
import android.widget.AdapterView;

public final class ContactPickerItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  private final ContactPicker picker;
  
  public ContactPickerItemLongClickListener(ContactPicker paramContactPicker)
  {
    this.picker = paramContactPicker;
  }
  
  @Override
  public final boolean onItemLongClick(AdapterView arg1, View paramView, int paramInt, long paramLong)
  {
    return this.picker.onContactItemLongClick(paramView, paramInt);
  }
}
