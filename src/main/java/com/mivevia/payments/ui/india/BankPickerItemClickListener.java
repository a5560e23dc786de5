/*
 * Relays a tap on a row of the bank list to the picker activity's onBankSelected with the list,
 * the row view and its position, dropping the row id.
 */
package com.mivevia.payments.ui.india;

import android.view.View;
import android.widget.AdapterView;

public final class BankPickerItemClickListener
  implements AdapterView.OnItemClickListener
{
  private final IndiaUPIBankPickerActivity activity;
  
  public BankPickerItemClickListener(IndiaUPIBankPickerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onItemClick(AdapterView adapterView, View view, int position, long id)
  {
    activity.onBankSelected(adapterView, view, position);
  }
}
