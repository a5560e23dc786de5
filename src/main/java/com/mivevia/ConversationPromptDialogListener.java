/*
 * Removes dialog 106 without running onPromptAccepted, unlike ConversationClearDialogListener,
 * which runs it before removing the same dialog.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.content.DialogInterface;

public final class ConversationPromptDialogListener
  implements DialogInterface.OnClickListener
{
  private final Conversation conversation;
  
  public ConversationPromptDialogListener(Conversation paramConversation)
  {
    this.conversation = paramConversation;
  }
  
  @Override
  public final void onClick(DialogInterface arg1, int paramInt)
  {
    PluralIds.removeDialogSafely(this.conversation, 106);
  }
}
