/*
 * Dialog button handler that unblocks the chat's jid and removes dialog 106. It then refreshes the
 * reply activity so the screen reflects the unblocked state.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.content.DialogInterface;

import com.mivevia.data.ChatInfo;

public final class ResetChatDialogListener implements DialogInterface.OnClickListener {
   private final MessageReplyActivity activity;
   private final ChatInfo chat;

   public ResetChatDialogListener(MessageReplyActivity activity, ChatInfo chat) {
      this.activity = activity;
      this.chat = chat;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      MessageReplyActivity activity = this.activity;
      activity.blockList.unblock(activity, false, chat.jid);
      PluralIds.removeDialog(activity, 106);
      PluralIds.refreshActivity(activity, true);
   }
}
