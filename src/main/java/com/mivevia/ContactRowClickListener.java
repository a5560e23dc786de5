/*
 * Click handler for a contact row that opens QuickContactActivity for the captured chat's jid,
 * using the row holder's context and the view that was clicked.
 */
package com.mivevia;

import android.support.v4.view.ViewCompat;
import android.view.View;

public final class ContactRowClickListener implements View.OnClickListener {
   private final ListChatInfo.ChatInfoRowHolder holder;
   private final com.mivevia.data.ChatInfo chat;
   private final ListChatInfo.ContactRow contact;

   public ContactRowClickListener(ListChatInfo.ChatInfoRowHolder holder, com.mivevia.data.ChatInfo chat, ListChatInfo.ContactRow contact) {
      this.holder = holder;
      this.chat = chat;
      this.contact = contact;
   }

   @Override
   public final void onClick(View view) {
      ListChatInfo.ChatInfoRowHolder rowHolder = this.holder;
      com.mivevia.data.ChatInfo chatInfo = this.chat;
      ListChatInfo.ContactRow row = this.contact;
      // The photo view's transition name is forwarded as read at click time. ViewCompat returns
      // null when no name was set, so the call must accept a null name.
      QuickContactActivity.start(rowHolder.getContext(), view, chatInfo.jid, ViewCompat.getTransitionName(row.photoView));
   }
}
