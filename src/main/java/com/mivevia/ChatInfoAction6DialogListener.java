/*
 * Dialog button listener that asks PluralIds to remove dialog id 6 from the held ListChatInfo
 * screen, whichever button was pressed.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.content.DialogInterface;

public final class ChatInfoAction6DialogListener implements DialogInterface.OnClickListener {
   private final ListChatInfo chatInfo;

   public ChatInfoAction6DialogListener(ListChatInfo chatInfo) {
      this.chatInfo = chatInfo;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      PluralIds.removeDialog(this.chatInfo, 6);
   }
}
