/*
 * Click listener that asks PluralIds to show dialog id 3 for the held ListChatInfo screen each
 * time the view is tapped.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.view.View;

public final class ChatInfoAction3Listener implements View.OnClickListener {
   private final ListChatInfo chatInfo;

   public ChatInfoAction3Listener(ListChatInfo chatInfo) {
      this.chatInfo = chatInfo;
   }

   @Override
   public final void onClick(View view) {
      PluralIds.showDialog(this.chatInfo, 3);
   }
}
