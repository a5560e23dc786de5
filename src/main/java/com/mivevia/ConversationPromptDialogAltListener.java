/*
 * Removes dialog 7 from the conversation on any button of that dialog and does nothing else;
 * ConversationPromptDialogListener removes dialog 106 instead.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.content.DialogInterface;

public final class ConversationPromptDialogAltListener
  implements DialogInterface.OnClickListener
{
  private final Conversation conversation;
  
  public ConversationPromptDialogAltListener(Conversation paramConversation)
  {
    this.conversation = paramConversation;
  }
  
  @Override
  public final void onClick(DialogInterface arg1, int paramInt)
  {
    PluralIds.removeDialogSafely(this.conversation, 7);
  }
}
