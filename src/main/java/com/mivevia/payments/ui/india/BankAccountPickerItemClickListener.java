/*
 * Relays a tap on a row of the account picker list to the picker activity's onAccountSelected,
 * with the list, the row view and its position; the row id is dropped.
 */
package com.mivevia.payments.ui.india;

import android.view.View;
import android.widget.AdapterView;

public final class BankAccountPickerItemClickListener
  implements AdapterView.OnItemClickListener
{
  private final IndiaUPIBankAccountPickerActivity activity;
  
  public BankAccountPickerItemClickListener(IndiaUPIBankAccountPickerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onItemClick(AdapterView adapterView, View view, int position, long id)
  {
    activity.onAccountSelected(adapterView, view, position);
  }
}
