/*
 * Handles a long press on one contact row. It toggles selection using the contact, row view and
 * holder captured when this listener was built.
 */
package com.mivevia;

import android.view.View;

import com.mivevia.data.ChatInfo;

public final class ContactRowLongClickListener
  implements View.OnLongClickListener
{
  private final ContactListFragment.ContactAdapter adapter;
  private final ChatInfo contact;
  private final View view;
  private final ContactListFragment.ViewHolder holder;
  
  public ContactRowLongClickListener(ContactListFragment.ContactAdapter paramAdapter, ChatInfo paramChatInfo, View paramView, ContactListFragment.ViewHolder paramHolder)
  {
    this.adapter = paramAdapter;
    this.contact = paramChatInfo;
    this.view = paramView;
    this.holder = paramHolder;
  }
  
  @Override
  public final boolean onLongClick(View arg1)
  {
    ContactListFragment.ContactAdapter localAdapter = this.adapter;
    ChatInfo localChatInfo = this.contact;
    View localView = this.view;
    ContactListFragment.ViewHolder localHolder = this.holder;
    boolean bool;
    // All three must hold: isWhatsAppUser is set, the fragment has selection enabled, and the jid
    // is not in excluded. Otherwise false leaves the press unconsumed.
    if ((localChatInfo.isWhatsAppUser) && (localAdapter.fragment.selectionEnabled) && (!localAdapter.fragment.excluded.contains(localChatInfo.jid))) {
      localAdapter.fragment.toggleSelection(localChatInfo, localView, localHolder.checkView);
      bool = true;
    } else {
      bool = false;
    }
    return bool;
  }
}
