/*
 * Dialog button handler that removes dialog 106 from the reply activity and then finishes that
 * activity. Dialog 106 is the one GifSelectedListener shows for a blocked chat.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.content.DialogInterface;

public final class DialogDismissFinishListener implements DialogInterface.OnClickListener {
   private final MessageReplyActivity activity;

   public DialogDismissFinishListener(MessageReplyActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      MessageReplyActivity activity = this.activity;
      PluralIds.removeDialog(activity, 106);
      activity.finish();
   }
}
