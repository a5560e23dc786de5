/*
 * Click handler for a contact row that opens QuickContactActivity for the captured chat's jid. It
 * passes the clicked view and the transition name read from the row's avatarView at click time,
 * and the ViewHolder supplies the context.
 */
package com.mivevia;

import android.support.v4.view.ViewCompat;
import android.view.View;

import com.mivevia.data.ChatInfo;

public final class ContactQuickViewClickListener implements View.OnClickListener {
   private final ContactInfo.ViewHolder viewHolder;
   private final ChatInfo contact;
   private final ContactInfo.ContactRow row;

   public ContactQuickViewClickListener(ContactInfo.ViewHolder viewHolder, ChatInfo contact, ContactInfo.ContactRow row) {
      this.viewHolder = viewHolder;
      this.contact = contact;
      this.row = row;
   }

   @Override
   public final void onClick(View view) {
      ContactInfo.ViewHolder holder = this.viewHolder;
      ChatInfo chat = this.contact;
      ContactInfo.ContactRow contactRow = this.row;
      QuickContactActivity.start(holder.getContext(), view, chat.jid, ViewCompat.getTransitionName(contactRow.avatarView));
   }
}
