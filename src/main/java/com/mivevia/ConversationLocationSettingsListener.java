/*
 * Opens the system location settings screen from the conversation, then removes dialog 2. The
 * conversation is not finished, so it is still open beneath the settings screen.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.content.DialogInterface;
import android.content.Intent;

public final class ConversationLocationSettingsListener
  implements DialogInterface.OnClickListener
{
  private final Conversation conversation;
  
  public ConversationLocationSettingsListener(Conversation paramConversation)
  {
    this.conversation = paramConversation;
  }
  
  @Override
  public final void onClick(DialogInterface arg1, int paramInt)
  {
    Conversation localConversation = this.conversation;
    localConversation.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    PluralIds.removeDialogSafely(localConversation, 2);
  }
}
