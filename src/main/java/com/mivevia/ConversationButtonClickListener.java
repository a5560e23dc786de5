/*
 * Forwards a click to Conversation.onActionButtonClick. The clicked view is ignored, so one
 * instance fits any button.
 */
package com.mivevia;

import android.view.View;

public final class ConversationButtonClickListener
  implements View.OnClickListener
{
  private final Conversation conversation;
  
  public ConversationButtonClickListener(Conversation paramConversation)
  {
    this.conversation = paramConversation;
  }
  
  @Override
  public final void onClick(View arg1)
  {
    this.conversation.onActionButtonClick();
  }
}
