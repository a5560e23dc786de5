/*
 * Runnable holding an AcceptInviteLinkActivity's ConversationsObserver that opens the joined
 * group's conversation once the group is in the chat store. When it runs, it acts only if the
 * store has a chat for the activity's groupJid and the activity is neither finishing nor
 * destroyed.
 */
package com.mivevia;

import app.support.common.util.ActivityHelper;

import com.lanvedor.util.Log;

public final class AcceptInviteLinkOpenRunnable implements Runnable {
   private final AcceptInviteLinkActivity.ConversationsObserver listener;

   public AcceptInviteLinkOpenRunnable(AcceptInviteLinkActivity.ConversationsObserver listener) {
      this.listener = listener;
   }

   @Override
   public final void run() {
      AcceptInviteLinkActivity.ConversationsObserver observer = this.listener;
      // If either check fails the run does nothing at all, so it can be run again later while the
      // chat is still missing.
      if(observer.activity.chatStore.hasChat(observer.activity.groupJid) && !ActivityHelper.isFinishingOrDestroyed(observer.activity)) {
         StringBuilder message = new StringBuilder("acceptlink/onConversationsListChanged/ok/");
         message.append(observer.activity.groupJid);
         Log.i(message.toString());
         // The Conversation intent is started before finish(), so the new screen is launched while
         // the invite screen is still alive.
         observer.activity.startActivity(Conversation.intentForJid(observer.activity, observer.activity.groupJid));
         observer.activity.finish();
      }

   }
}
