/*
 * Scrolls the help screen's scroll view all the way to its bottom. As a Runnable, it can be posted
 * to run later, after the view exists.
 */
package com.mivevia;

import android.arch.persistence.a.c;
import android.widget.ScrollView;

public final class ContactPickerHelpScrollRunnable
  implements Runnable
{
  private final ContactPickerHelp help;
  
  public ContactPickerHelpScrollRunnable(ContactPickerHelp paramContactPickerHelp)
  {
    this.help = paramContactPickerHelp;
  }
  
  @Override
  public final void run()
  {
    // 130 is View.FOCUS_DOWN: scroll to the bottom
    ((ScrollView)this.help.findViewById(c.c_2.rX)).fullScroll(130);
  }
}
