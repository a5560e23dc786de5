/*
 * On a dialog click, calls contactActions.perform for the conversation's contact jid with the flag
 * true. Which button was clicked does not matter.
 */
package com.mivevia;

import android.content.DialogInterface;

public final class ConversationDialogClickListener
  implements DialogInterface.OnClickListener
{
  private final Conversation conversation;
  
  public ConversationDialogClickListener(Conversation paramConversation)
  {
    this.conversation = paramConversation;
  }
  
  @Override
  public final void onClick(DialogInterface arg1, int paramInt)
  {
    Conversation localConversation = this.conversation;
    localConversation.contactActions.perform(localConversation, true, localConversation.contact.jid);
  }
}
