/*
 * Forwards a tap in the picker's list to ContactPicker.onContactItemClick with the row view and
 * the raw position. The adapter view and the row id are not used.
 */
package com.mivevia;

import android.view.View;
import android.widget.AdapterView;

public final class ContactPickerItemClickListener
  implements AdapterView.OnItemClickListener
{
  private final ContactPicker picker;
  
  public ContactPickerItemClickListener(ContactPicker paramContactPicker)
  {
    this.picker = paramContactPicker;
  }
  
  @Override
  public final void onItemClick(AdapterView arg1, View paramView, int paramInt, long paramLong)
  {
    this.picker.onContactItemClick(paramView, paramInt);
  }
}
