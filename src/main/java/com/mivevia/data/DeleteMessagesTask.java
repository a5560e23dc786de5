/*
 * A Runnable that walks the given messages on the thread it runs on. It skips the ones the
 * broadcast filter excludes, deletes each remaining one through MessageStore, and queues a
 * deletion notice for it on the notifier's UI handler.
 */
package com.mivevia.data;

import com.mivevia.protocol.Message2;

import java.util.Collection;

/**
 * On the data thread: deletes the chosen messages (with broadcastsOnly, only those of broadcast lists) and tells their listeners.
 */
final class DeleteMessagesTask implements Runnable {
   private final MessageStore store;
   private final Collection<Message2> messages;
   private final boolean broadcastsOnly;
   private final boolean wipeMedia;

   DeleteMessagesTask(MessageStore store, Collection<Message2> messages, boolean broadcastsOnly, boolean wipeMedia) {
      this.store = store;
      this.messages = messages;
      this.broadcastsOnly = broadcastsOnly;
      this.wipeMedia = wipeMedia;
   }

   @Override
   public void run() {
      for (final Message2 m : this.messages) {
         // The filter is the jid suffix: with broadcastsOnly set, any message outside a
         // broadcast-list chat is neither deleted nor announced.
         if (this.broadcastsOnly && !m.key.remoteJid.endsWith("@broadcast")) {
            continue;
         }
         // The row is deleted on this thread first. Only then is one notice per message posted, so
         // listeners on the UI thread run after the row is gone.
         this.store.deleteMessage(m, this.wipeMedia, true, true);
         final MessageNotifier notifier = this.store.messageNotifier;
         notifier.uiHandler.post(new Runnable() {
            @Override
            public void run() {
               notifier.notifyDeleted(m);
            }
         });
      }
   }
}
