/*
 * Builds the status-6 notice message that opens a chat, and keeps a queue of tasks per chat jid
 * that run when onFirstMessage is called for that chat. runAfterFirstMessage and onFirstMessage
 * share the waiting map under the instance lock. onFirstMessage takes the whole list out under the
 * lock and runs the tasks after releasing it.
 */
package com.mivevia.data;

import com.mivevia.core.Clock;
import com.mivevia.protocol.Message2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The notice a chat starts with (a system message, status 6, whose action is in mediaSize), and
 * the work that waits for a chat's first message.
 */
public final class PlaintextMessages {
   private static final PlaintextMessages instance = new PlaintextMessages();

   public final Clock clock = Clock.getInstance();
   public final MessageBuilder messageBuilder = new MessageBuilder();
   private final Map<String, List<Runnable>> waiting = new HashMap<>();

   public final class MessageBuilder {
      public Message2 build(String jid, long timestamp, int action) {
         // The key comes from VerifiedNameManager's key generator for this jid. The action number
         // is kept in mediaSize, and mediaWaType 0 marks the notice as a non-media message.
         Message2 m = new Message2(VerifiedNameManager.getInstance().keyGenerator.newKey(jid));
         m.status = 6;
         m.mediaWaType = 0;
         m.mediaSize = action;
         m.timestamp = timestamp;
         return m;
      }
   }

   public static PlaintextMessages getInstance() {
      return instance;
   }

   /**
    * A chat's tasks run in the order they were added. A task added after onFirstMessage has run
    * waits for the next call for that jid.
    */
   public synchronized void runAfterFirstMessage(String jid, Runnable task) {
      List<Runnable> tasks = this.waiting.get(jid);
      if (tasks == null) {
         tasks = new ArrayList<>();
         this.waiting.put(jid, tasks);
      }
      tasks.add(task);
   }

   /** Runs what waited for the chat's first message. */
   public void onFirstMessage(String jid) {
      List<Runnable> tasks;
      synchronized (this) {
         // Removing the list under the lock means each task runs at most once, even when two
         // threads call this together. Running the tasks outside the lock keeps slow tasks from
         // blocking other callers.
         tasks = this.waiting.remove(jid);
      }
      if (tasks != null) {
         for (Runnable task : tasks) {
            task.run();
         }
      }
   }
}
