/*
 * Item click handler for the ContactInfo chats list. It maps the clicked position to an entry of
 * chatsAdapter, starts Conversation for that chat, and then passes the same intent and chat to
 * GB.x.
 */
package com.mivevia;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gb.atnfas.GB;
import com.mivevia.data.ChatInfo;

public final class ContactItemOnItemClickListener implements AdapterView.OnItemClickListener {
   private final ContactInfo contactInfo;

   public ContactItemOnItemClickListener(ContactInfo contactInfo) {
      this.contactInfo = contactInfo;
   }

   @Override
   public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
      ContactInfo info = this.contactInfo;
      // the list has one leading row before the adapter's items
      int index = position - 1;
      // Any index below 0 or at or past getCount() is ignored, so position 0 (index -1) does
      // nothing, while position 3 opens chat index 2.
      if(index >= 0 && index < info.chatsAdapter.getCount()) {
         ChatInfo chat = info.chatsAdapter.getChat(index);
         Intent intent = Conversation.intentForChat(info, chat);
         info.startActivity(intent);
         GB.x(info, intent, chat);
      }

   }
}
