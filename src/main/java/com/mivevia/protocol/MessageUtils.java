/*
 * Holds static rules over a message's status, mediaWaType, mediaSize and key. The rules decide
 * whether a message is shown, may create or update a chat, unarchives it or moves its sort time,
 * and whether it counts as the user's own or as already read. Jids are judged only through
 * JidRegistry.isSelf. loadThumbnail is the one helper that reaches the database, through
 * CachedMessageStore.
 */
package com.mivevia.protocol;

import android.database.Cursor;

import com.mivevia.JidRegistry;
import com.mivevia.core.Clock;
import com.mivevia.data.CachedMessageStore;

/**
 * What kind of message a message is, for the store's chat list rules. A system message has
 * status 6 and its action in mediaSize (19: the chat's first notice; 9, 11: a group was made;
 * 22-36: a business's verified level changed).
 */
public final class MessageUtils {
   private MessageUtils() {
   }

   /** Image 1, audio 2, video 3, document 9, gif 13, sticker 20. */
   public static boolean isMediaType(byte type) {
      return type == 1 || type == 2 || type == 3 || type == 9 || type == 13 || type == 20;
   }

   private static boolean isSystem(Message2 m) {
      return m.status == 6;
   }

   /** Type 15 messages are never shown as a chat's message. */
   public static boolean isInvisible(Message2 m) {
      return m.mediaWaType == 15;
   }

   /** A system message starts no chat, unless it is the chat's first notice or a group's making. */
   public static boolean skipsNewChat(Message2 m) {
      return isSystem(m) && m.mediaSize != 19 && m.mediaSize != 9 && m.mediaSize != 11;
   }

   /**
    * Invisible messages never update the chat. Otherwise an existing chat always takes the
    * message, and a missing one only when the message may start a chat. For example, a status-6
    * message with mediaSize 19 on a new chat gives true, and one with mediaSize 5 gives false.
    */
   public static boolean updatesChatMessage(Message2 m, boolean chatExists) {
      return !isInvisible(m) && (chatExists || !skipsNewChat(m));
   }

   /** A notice the device wrote itself (a verified level change) still counts as unread. */
   public static boolean isUnreadEvent(Message2 m) {
      return isSystem(m) && m.mediaSize >= 22 && m.mediaSize <= 36;
   }

   public static boolean unarchivesChat(Message2 m) {
      return !isInvisible(m) && !isSystem(m);
   }

   public static boolean updatesSortTimestamp(JidRegistry registry, Message2 m, boolean chatExists) {
      // With no chat yet, every message sets the sort time, even an invisible or system one. An
      // existing chat moves only for visible non-system messages.
      return !chatExists || (!isInvisible(m) && !isSystem(m));
   }

   /** Sent by the user, here or from another of the user's devices. */
   public static boolean isMyMessage(JidRegistry registry, Message2 m) {
      // A fromMe system message counts only when the registry reports its remoteResource as the
      // user.
      return (m.key.fromMe && !isSystem(m)) || registry.isSelf(m.remoteResource);
   }

   /** What the user sent to their own chat from another device is read already. */
   public static boolean shouldMarkRead(JidRegistry registry, Message2 m) {
      return !m.key.fromMe && registry.isSelf(m.key.remoteJid);
   }

   public static long currentServerTime(Clock clock) {
      // serverOffset is added to the device time, so a positive offset puts the result ahead of
      // the device clock.
      return clock.currentTime() + clock.serverOffset;
   }

   public static String describe(Message2 m) {
      return m.key + " type=" + m.mediaWaType + " status=" + m.status;
   }

   public static boolean isThumbnailLoaded(Message2 m) {
      // Types outside the media set count as loaded even with no mediaData.
      return !isMediaType(m.mediaWaType) || m.mediaData != null;
   }

   /** Reads a media message's stored media data (thumb_image) when it has none in memory. */
   public static void loadThumbnail(Message2 m) {
      if (isThumbnailLoaded(m)) {
         return;
      }
      CachedMessageStore store = CachedMessageStore.getInstance();
      // The row is found by the three key columns, with fromMe written as 1 or 0, and
      // try-with-resources closes the cursor.
      try (Cursor c = store.database.getReadableDatabase().rawQuery("SELECT thumb_image FROM messages WHERE key_remote_jid=?"
              + " AND key_from_me=? AND key_id=?", new String[]{m.key.remoteJid, m.key.fromMe ? "1" : "0", m.key.id})) {
         // Only the first row is read. With no row, mediaData stays null, so the next call queries
         // again.
         if (c.moveToFirst()) {
            m.mediaData = store.parseMediaData(c.getBlob(0));
         }
      }
   }
}
