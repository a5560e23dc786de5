/*
 * Holds one eagerly created singleton that builds new own messages, plus a static helper that puts
 * one message's content under another key.
 */
package com.mivevia.protocol;

/**
 * Makes messages from others: a copy of a message under another key.
 */
public final class MessageFactory {
   private static final MessageFactory instance = new MessageFactory();

   public static MessageFactory getInstance() {
      return instance;
   }

   /** The message as a broadcast list's recipient gets it: the same content under the recipient's key. */
   public static Message2 copyForRecipient(Message2.MessageKey key, Message2 m) {
      Message2 copy = new Message2(key);
      // copyFrom skips multicast, so it is set here, and rowId stays 0 because the row id is not
      // taken.
      copy.copyFrom(m, false);
      copy.multicast = m.multicast;
      return copy;
   }

   /** A new own message in this chat, of this media type, from the sender's jid. */
   public Message2 createMessage(String remoteJid, String senderJid, int mediaWaType) {
      // The id is 16 upper-case hex characters: a random UUID with its dashes removed, cut to its
      // first half.
      Message2 m = new Message2(new Message2.MessageKey(remoteJid, true, java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase()));
      // The cast keeps the low 8 bits, so 200 becomes -56.
      m.mediaWaType = (byte) mediaWaType;
      m.remoteResource = senderJid;
      m.timestamp = System.currentTimeMillis();
      return m;
   }
}
