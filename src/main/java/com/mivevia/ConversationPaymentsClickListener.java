/*
 * Starts the payments flow from the conversation's attachment popup. While setup is incomplete it
 * opens the account setup screen with setupMode 1; otherwise it opens the send screen class that
 * uiResolver names.
 */
package com.mivevia;

import android.content.Intent;
import android.view.View;

import com.mivevia.payments.ui.PaymentsAccountSetupActivity;
import com.lanvedor.util.Log;

public final class ConversationPaymentsClickListener
  implements View.OnClickListener
{
  private final Conversation conversation;
  
  public ConversationPaymentsClickListener(Conversation paramConversation)
  {
    this.conversation = paramConversation;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    Conversation localConversation = this.conversation;
    // The popup is dismissed before either screen starts, on both branches.
    localConversation.attachmentPopup.dismiss();
    Intent localIntent;
    if (!localConversation.paymentsManager.setupState.isComplete())
    {
      Log.i("PAY: onCreate calling PaymentsAccountSetupActivity");
      localIntent = new Intent(localConversation, PaymentsAccountSetupActivity.class);
      localIntent.putExtra("setupMode", 1);
    }
    else
    {
      localIntent = new Intent(localConversation, localConversation.paymentsManager.uiResolver.getSendActivityClass());
    }
    // Both targets get the chat's jid and group flag. The quoted message's row id is added only
    // when a message is quoted.
    localIntent.putExtra("jid", localConversation.jid);
    localIntent.putExtra("is_group", localConversation.isGroup);
    if (localConversation.quotedMessage != null) {
      localIntent.putExtra("quoted_msg_row_id", localConversation.quotedMessage.rowId);
    }
    localConversation.startActivity(localIntent);
  }
}
