/*
 * Click listener that starts StarredMessagesActivity from the ListChatInfo screen. The contact's
 * jid goes in the "jid" extra and is read at the moment of the click.
 */
package com.mivevia;

import android.content.Intent;
import android.view.View;

public final class StarredMessagesClickListener2 implements View.OnClickListener {
   private final ListChatInfo chatInfo;

   public StarredMessagesClickListener2(ListChatInfo chatInfo) {
      this.chatInfo = chatInfo;
   }

   @Override
   public final void onClick(View view) {
      ListChatInfo activity = this.chatInfo;
      activity.startActivity((new Intent(activity, StarredMessagesActivity.class)).putExtra("jid", activity.contact.jid));
   }
}
