package com.mivevia;

import app.common.ui.util.PluralIds;

import android.content.DialogInterface;

/**
 * On any dialog button, runs the conversation's onPromptAccepted and only then removes dialog 106,
 * so the action happens before the dialog is removed.
 */
public final class ConversationClearDialogListener
  implements DialogInterface.OnClickListener
{
  private final Conversation conversation;
  
  public ConversationClearDialogListener(Conversation paramConversation)
  {
    this.conversation = paramConversation;
  }
  
  @Override
  public final void onClick(DialogInterface arg1, int paramInt)
  {
    Conversation localConversation = this.conversation;
    localConversation.onPromptAccepted();
    PluralIds.removeDialogSafely(localConversation, 106);
  }
}
