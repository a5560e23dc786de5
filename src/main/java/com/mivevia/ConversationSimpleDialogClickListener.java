/*
 * Forwards any dialog button click to Conversation.onDialogConfirm, ignoring both the dialog and
 * which button was pressed.
 */
package com.mivevia;

import android.content.DialogInterface;

public final class ConversationSimpleDialogClickListener
  implements DialogInterface.OnClickListener
{
  private final Conversation conversation;
  
  public ConversationSimpleDialogClickListener(Conversation paramConversation)
  {
    this.conversation = paramConversation;
  }
  
  @Override
  public final void onClick(DialogInterface arg1, int paramInt)
  {
    this.conversation.onDialogConfirm();
  }
}
