/*
 * Handles a long press on a contact list row by toggling that contact's selection, but only when
 * selection is enabled on the fragment.
 */
package com.mivevia;

import android.arch.persistence.a.c;
import android.view.View;
import android.widget.AdapterView;

import com.mivevia.data.ChatInfo;

public final class ContactListLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  private final ContactListFragment contactList;
  
  public ContactListLongClickListener(ContactListFragment paramContactList)
  {
    this.contactList = paramContactList;
  }
  
  @Override
  public final boolean onItemLongClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    ContactListFragment localContactList = this.contactList;
    int position = paramInt - 1;
    // Positions past the last contact skip to returning true and do nothing.
    if (position < localContactList.adapter.getCount())
    {
      ChatInfo localChatInfo = localContactList.adapter.getContact(position);
      if (localChatInfo.isWhatsAppUser)
      {
        // Returning false for an excluded contact leaves the press unconsumed. Every other case
        // consumes it, even when nothing is toggled.
        if (localContactList.excluded.contains(localChatInfo.jid)) {
          return false;
        }
        if (localContactList.selectionEnabled)
        {
          localContactList.toggleSelection(localChatInfo, paramView, (SelectionCheckView)paramView.findViewById(c.c_2.sG));
        }
      }
    }
    return true;
  }
}
