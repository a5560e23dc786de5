/*
 * Routes a tap in the contact list by row position. Contact rows open a conversation, send an
 * invite or toggle selection. The two rows just after the contacts start the invite flow or the
 * fragment's extra action.
 */
package com.mivevia;

import android.arch.persistence.a.c;
import android.view.View;
import android.widget.AdapterView;

import com.mivevia.data.ChatInfo;

public final class ContactListClickListener
  implements AdapterView.OnItemClickListener
{
  private final ContactListFragment contactList;
  
  public ContactListClickListener(ContactListFragment paramContactList)
  {
    this.contactList = paramContactList;
  }
  
  @Override
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    ContactListFragment localContactList = this.contactList;
    // The first row is a header
    int position = paramInt - 1;
    // A tap on the header row (paramInt 0) gives -1 and is ignored.
    if (position < 0) {
      return;
    }
    if (position < localContactList.adapter.getCount()) {
      // With no selection mode, a contact whose isWhatsAppUser flag is set opens a conversation,
      // and any other contact is sent an invite.
      if (localContactList.selectionMode == null)
      {
        ChatInfo localChatInfo = localContactList.adapter.getContact(position);
        if (localChatInfo.isWhatsAppUser)
        {
          localContactList.startActivity(Conversation.intentForContact(localContactList.getContext(), localChatInfo));
          return;
        }
        localContactList.inviteContact(localChatInfo);
        return;
      }
      ChatInfo localChatInfo = localContactList.adapter.getContact(position);
      // In selection mode only flagged contacts that are not in excluded can be toggled; a tap on
      // any other contact does nothing.
      if ((localChatInfo.isWhatsAppUser) && (!localContactList.excluded.contains(localChatInfo.jid)))
      {
        localContactList.toggleSelection(localChatInfo, paramView, (SelectionCheckView)paramView.findViewById(c.c_2.sG));
        return;
      }
    }
    else
    {
      // Rows follow the contacts: with 5 contacts, paramInt 6 gives position 5, the invite row,
      // and paramInt 7 gives position 6, the extra row.
      if (position == localContactList.adapter.getCount())
      {
        localContactList.eventLogger.log(22, Integer.valueOf(2));
        localContactList.inviteLauncher.launch(localContactList.getActivity());
        return;
      }
      if (position == localContactList.adapter.getCount() + 1) {
        localContactList.onExtraRowClick();
      }
    }
  }
}
