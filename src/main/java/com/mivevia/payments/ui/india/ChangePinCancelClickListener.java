/*
 * Forwards a dialog button press to the change-PIN activity's onCancelClick with the dialog; the
 * button index is ignored.
 */
package com.mivevia.payments.ui.india;

import android.content.DialogInterface;

public final class ChangePinCancelClickListener
  implements DialogInterface.OnClickListener
{
  private final IndiaUPIChangePinActivity activity;
  
  public ChangePinCancelClickListener(IndiaUPIChangePinActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    activity.onCancelClick(dialog);
  }
}
