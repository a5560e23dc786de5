/*
 * Opens the conversation for the group just joined through an invite link, closing the accept
 * screen, unless that screen is already finishing when this runs.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import com.lanvedor.util.Log;

public final class AcceptLinkOpenConversationRunnable
  implements Runnable
{
  private final AcceptInviteLinkActivity$1 activity;
  
  public AcceptLinkOpenConversationRunnable(AcceptInviteLinkActivity$1 param1)
  {
    this.activity = param1;
  }
  
  @Override
  public final void run()
  {
    AcceptInviteLinkActivity$1 local1 = this.activity;
    // A finishing screen gets no new conversation started from it.
    if (!PluralIds.isActivityFinishing(local1.this$0))
    {
      Log.i("acceptlink/onConversationChanged/ok/" + local1.this$0.groupJid);
      local1.this$0.startActivity(Conversation.intentForJid(local1.this$0, local1.this$0.groupJid));
      // Finishing right after the start keeps the accept screen out of the back stack.
      local1.this$0.finish();
    }
  }
}
